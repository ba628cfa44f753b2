/*
 * Checks the map screen that opens when xianshifangshi is "1": the Baidu overlays it draws for a
 * line's route, stations and buses, the popup a tapped marker shows, and how refresh, direction
 * switch, mode switch and back behave. shown() sorts the MapView's overlays into route graphics,
 * station items and bus items, and points() turns coordinates into short strings for comparison.
 * Marker labels and popups are checked by rendering the same text through a TextView and comparing
 * bitmaps, which is why the class runs in native graphics mode. Server rows are edited before
 * opening to reach the short-line and missing-direction cases.
 */
package org.alrevo;

import static org.alrevo.ShiShiXianLuChaXunActivityTest.main;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.open;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

import org.dramevik.LinesBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.util.BMapUtil;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShiShiZhanDianDiTuXinxiActivityTest {

	private static ShiShiZhanDianDiTuXinxiActivity map(String line) throws Exception {
		ShiShiXianLuChaXunActivity main = main();
		UserSessionApplication.setPreferences(main, "xianshifangshi", "1");
		// The preference must be set before the tap, because the tap reads it to choose the
		// screen; pos 0 is the first line matching the typed name.
		return open(main, line, 0, ShiShiZhanDianDiTuXinxiActivity.class);
	}

	private static String points(Object... items) {
		String s = "";
		for (Object o : items) {
			// Accepts bare GeoPoints or OverlayItems, so one helper prints route points, the map
			// centre and marker positions alike.
			GeoPoint p = o instanceof GeoPoint ? (GeoPoint) o : ((OverlayItem) o).getPoint();
			// Integer division by 100 drops the last two digits of each E6 value, e.g. a latitude
			// of 46634799 prints as 466347, which keeps small rounding out of the comparisons.
			s += p.getLatitudeE6() / 100 + "," + p.getLongitudeE6() / 100 + ";";
		}
		return s;
	}

	/** What the map shows: [line, stations, buses]. */
	private static Object[] shown(ShiShiZhanDianDiTuXinxiActivity a) {
		Object[] r = new Object[3];
		// Overlays are read in list order; a later overlay of the same kind overwrites the slot
		// filled by an earlier one.
		for (Overlay o : ((MapView) a.findViewById(R.id.bmapView)).getOverlays()) {
			if (o instanceof GraphicsOverlay) {
				r[0] = ((GraphicsOverlay) o).getAllGraphics();
			} else {
				ItemizedOverlay<?> it = (ItemizedOverlay<?>) o;
				// Station items carry an empty title while bus items carry plate and time, so the
				// first item's title picks slot 1 or 2; an overlay without items would throw here.
				r[it.getItem(0).getTitle().isEmpty() ? 1 : 2] = it;
			}
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Geometry line(Object[] map) {
		// The route is taken as the first graphic of the graphics overlay.
		return ((List<Graphic>) map[0]).get(0).getGeometry();
	}

	/** The bitmap a TextView (or the app's popup view) with this text gives, as the app draws its labels. */
	private static Bitmap label(ShiShiZhanDianDiTuXinxiActivity a, boolean popup, String text) {
		// With popup true the app's popup layout is inflated and its textcache view used, so text
		// size and padding match the app's popup; otherwise a plain TextView is used like station
		// labels.
		TextView tv = popup ? (TextView) a.getLayoutInflater()
				.inflate(R.layout.shi_shi_zhan_dian_di_tu_xin_xi_activity_custom_text_view, null)
				.findViewById(R.id.textcache) : new TextView(a);
		tv.setText(text);
		// sameAs in the asserts compares pixels, so this bitmap must be drawn exactly as the app
		// draws its own.
		return BMapUtil.getBitmapFromView(tv);
	}

	@Test
	public void theMapShowsTheStationsTheLineAndTheBusesAndATappedBusShowsItsPlate() throws Exception {
		ShiShiZhanDianDiTuXinxiActivity a = map("1");
		// buslines goes GONE once loading ends, so the overlays are read only after both stations
		// and buses arrived.
		Screens.waitUntil(() -> a.findViewById(R.id.buslines).getVisibility() == View.GONE);
		assertEquals("去往铁人广场方向", text(a.getWindow().getDecorView(), R.id.shangxing));
		Object[] map = shown(a);
		assertEquals("466347,1251032;466184,1251074;466041,1251108;465903,1251145;465786,1251210;465769,1251279;"
				+ "465718,1251361;465652,1251498;", points((Object[]) line(map).getPoints()));
		ItemizedOverlay<?> stations = (ItemizedOverlay<?>) map[1];
		String[] names = { "萨尔图站", "百货大楼", "会战大街", "东风新村", "政府广场", "世纪大道", "铁人广场" };
		// Each station adds two items, so seven names give fourteen; the name label is the item at
		// even index 2 * i.
		assertEquals(names.length * 2, stations.getAllItem().size());
		for (int i = 0; i < names.length; i++) {
			Bitmap name = ((BitmapDrawable) stations.getItem(2 * i).getMarker()).getBitmap();
			// The expected label adds the same one-character suffix the app puts after each
			// station name.
			assertTrue(names[i], label(a, false, names[i] + "站").sameAs(name));
		}
		// The map is centred on the first route point.
		assertEquals("466347,1251032;", points(((MapView) a.findViewById(R.id.bmapView)).getMapCenter()));
		ItemizedOverlay<?> buses = (ItemizedOverlay<?>) map[2];
		assertEquals("466119,1251090;465770,1251280;", points(buses.getAllItem().toArray()));

		// Tapping a bus shows the single popup at that bus with its plate and locate time; tapping
		// the other bus moves the same popup instead of opening a second one.
		assertTrue(buses.onTap(1));
		PopupOverlay pop = ReflectionHelpers.getField(a, "pop");
		assertTrue(pop.isShowing());
		assertEquals(buses.getItem(1).getPoint(), pop.getPoint());
		assertTrue(label(a, true, "黑E10245定位时间：2024-05-20 07:42:09").sameAs(pop.getBitmaps()[0]));
		assertTrue(buses.onTap(0));
		assertEquals(buses.getItem(0).getPoint(), pop.getPoint());
		assertTrue(label(a, true, "黑E10231定位时间：2024-05-20 07:42:15").sameAs(pop.getBitmaps()[0]));
		// A click on the map view hides the popup.
		a.findViewById(R.id.bmapView).performClick();
		assertTrue(!pop.isShowing());
	}

	@Test
	public void refreshMovesTheBusesAndTheDirectionImageDrawsTheOtherWay() throws Exception {
		ShiShiZhanDianDiTuXinxiActivity a = map("1");
		Screens.waitUntil(() -> a.findViewById(R.id.buslines).getVisibility() == View.GONE);
		// Only the first server bus row changes, so after refresh only the first marker moves and
		// the second stays put.
		AppTestRunner.server().rows("bus").get(0).put("latitude", "46.50000");
		a.findViewById(R.id.bus_shuanxin_image).performClick();
		Screens.waitUntil(() -> a.findViewById(R.id.buslines).getVisibility() == View.GONE);
		assertEquals("465080,1251090;465770,1251280;", points(((ItemizedOverlay<?>) shown(a)[2]).getAllItem().toArray()));

		// The direction image loads the other direction, which has one bus, so the wait ends when
		// the bus overlay holds one item.
		a.findViewById(R.id.dongtaichaxun_zuoyoula_imageview).performClick();
		Screens.waitUntil(() -> ((ItemizedOverlay<?>) shown(a)[2]).getAllItem().size() == 1);
		assertEquals("去往萨尔图站方向", text(a.getWindow().getDecorView(), R.id.shangxing));
		Object[] map = shown(a);
		// Three overlays after switching means the old ones were replaced, not stacked.
		assertEquals(3, ((MapView) a.findViewById(R.id.bmapView)).getOverlays().size());
		// The reversed route starts where the forward route ended.
		assertEquals("465652,1251498;", points(line(map).getPoints()[0]));
		assertEquals("黑E10258定位时间：2024-05-20 07:42:11", ((ItemizedOverlay<?>) map[2]).getItem(0).getTitle());
		assertEquals("465652,1251498;", points(((ItemizedOverlay<?>) map[1]).getItem(0)));

		// The mode image opens the text screen with description "1", the direction shown at that
		// moment.
		a.findViewById(R.id.qie_huan_mo_shi_imageview).performClick();
		ShiShiZhanDianWenZiXinxiActivity text = Screens.next(a, ShiShiZhanDianWenZiXinxiActivity.class);
		assertEquals("1", ((LinesBean) text.getIntent().getParcelableExtra("linesBean")).getDescription());
		a.findViewById(R.id.bus_fanhui_image).performClick();
		Screens.next(a, ShiShiXianLuChaXunActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aLineWithFewerThanTwoMapPointsGoesBackToTheMainScreen() throws Exception {
		AppTestRunner.server().rows("station").removeIf(r -> r.get("lineName").equals("31") && !r.get("id").equals("35"));
		ShiShiZhanDianDiTuXinxiActivity a = map("31");
		Screens.next(a, ShiShiXianLuChaXunActivity.class);
		assertEquals("此公交线路地图模式正在建设中...", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aStationTappedBeforeTheBusesArriveShowsThePopup() throws Exception {
		ShiShiXianLuChaXunActivity main = main();
		UserSessionApplication.setPreferences(main, "xianshifangshi", "1");
		ShiShiZhanDianDiTuXinxiActivity a;
		// While the test holds the server's monitor, replies wait, so opening the line here queues
		// the station request without answering it.
		synchronized (AppTestRunner.server()) { // the server answers once the lock is left
			a = open(main, "1", 0, ShiShiZhanDianDiTuXinxiActivity.class);
		}
		// The station reply is handed to LineStationHandler from a background thread, so the test
		// polls until a message with what 0 is queued there.
		while (!a.LineStationHandler.hasMessages(0)) {
			Thread.sleep(10);
		}
		synchronized (AppTestRunner.server()) { // the stations are drawn, the buses are held back
			// Idling the main looper inside the lock delivers the station message while the bus
			// reply is still held, so the tap below hits a map without buses.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((ItemizedOverlay<?>) shown(a)[1]).onTap(1));
			assertTrue(((PopupOverlay) ReflectionHelpers.getField(a, "pop")).isShowing());
		}
	}

	@Test
	public void aDirectionWithoutStationsDrawsNoneAndTheOtherDirectionStillDraws() throws Exception {
		AppTestRunner.server().rows("station").removeIf(r -> r.get("lineName").equals("31") && r.get("direction").equals("0"));
		ShiShiZhanDianDiTuXinxiActivity a = map("31");
		Screens.waitUntil(() -> a.findViewById(R.id.buslines).getVisibility() == View.GONE);
		a.findViewById(R.id.dongtaichaxun_zuoyoula_imageview).performClick();
		assertEquals("465801,1250787;", points(((MapView) a.findViewById(R.id.bmapView)).getMapCenter()));
		a.findViewById(R.id.dongtaichaxun_zuoyoula_imageview).performClick();
		assertEquals("去往黎明湖方向", text(a.getWindow().getDecorView(), R.id.shangxing));
	}
}
