/*
 * Tests the two-direction text screen of a line: header texts, the two station lists inside a
 * ViewFlipper, bus lookups per station, favourites, switching direction by swipe or image, and the
 * under-construction case. The helpers here are shared with the ring and search tests: tap and ask
 * click and then wait for the loading view duqushuju to hide, buses reads the two bus slots of a
 * row, and stops and lineIds read the favourites table through the app's own query helper. Server
 * bus rows are copied or edited before a tap to check which buses a stop lists and in what order.
 */
package org.alrevo;

import static org.alrevo.ShiShiXianLuChaXunActivityTest.back;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.main;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.open;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.row;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class ShiShiZhanDianWenZiXinxiActivityTest {

	private static ShiShiZhanDianWenZiXinxiActivity line(String name) throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = open(main(), name, 0, ShiShiZhanDianWenZiXinxiActivity.class);
		// duqushuju is visible while data loads; GONE marks that the reply was applied.
		Screens.waitUntil(() -> a.findViewById(R.id.duqushuju).getVisibility() == View.GONE);
		return a;
	}

	/** Taps a station and waits for its buses. */
	static void tap(Activity a, ListView list, int pos) throws Exception {
		shadowOf(list).performItemClick(pos);
		// Waiting after each tap keeps the next assert from reading a row before its bus reply
		// arrives.
		arrived(a);
	}

	/** Taps a row's refresh image and waits for the buses. */
	static void ask(Activity a, View refresh) throws Exception {
		refresh.performClick();
		arrived(a);
	}

	private static void arrived(Activity a) throws Exception {
		Screens.waitUntil(() -> a.findViewById(R.id.duqushuju).getVisibility() == View.GONE);
	}

	/** The bus lines an opened station row shows. */
	static String buses(ListView list, int pos) {
		View r = row(list, pos);
		String s = "";
		// Two slots of three fields each, plate, stops away and last stop; the first three ids sit
		// in the first box, the last three in the second.
		int[] ids = { R.id.chepaihao_t, R.id.haiyoujizhan_t, R.id.shangcitingkaozhan_t, R.id.chepaihao_t_2,
				R.id.haiyoujizhan_t_2, R.id.shangcitingkaozhan_t_2 };
		for (int i = 0; i < ids.length; i++) {
			// A slot whose box is not VISIBLE adds nothing, so one bus gives one entry and a
			// closed row gives "".
			View box = r.findViewById(i < 3 ? R.id.mainlist_content_relativelayout : R.id.mainlist_content_2_relativelayout);
			if (box.getVisibility() == View.VISIBLE) {
				// i % 3 == 2 is the last field of a slot, so fields join with spaces and each slot
				// ends with ";".
				s += text(r, ids[i]) + (i % 3 == 2 ? ";" : " ");
			}
		}
		return s;
	}

	/**
	 * Down at from, a move halfway, then up at to, all at y 300 within 100 ms; from 500 to 100 is
	 * a right-to-left swipe.
	 */
	private static void swipe(Activity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void aTwoWayLineShowsBothDirectionsAndTheNextBusesOfAStation() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = line("1");
		View top = a.getWindow().getDecorView();
		assertEquals("1路", text(top, R.id.linename));
		assertEquals("萨尔图站---铁人广场", text(top, R.id.zhandian_shidaozhan_text));
		assertEquals("萨尔图站:06:00-21:00", text(top, R.id.shi_shi_zhan_dian_shou_zhan_shou_mo_shi_jian_textview));
		assertEquals("铁人广场:06:30-21:30", text(top, R.id.shi_shi_zhan_dian_mo_zhan_shou_mo_shi_jian_textview));
		assertEquals("发往铁人广场方向", text(top, R.id.shangxing));
		ListView up = a.findViewById(R.id.listView1), down = a.findViewById(R.id.listView2);
		assertEquals(7, up.getAdapter().getCount());
		assertEquals(7, down.getAdapter().getCount());
		assertEquals("萨尔图站", text(row(up, 0), R.id.zhanming));
		assertEquals("铁人广场", text(row(down, 0), R.id.zhanming));

		tap(a, up, 6);
		assertEquals("黑E10245 距离2站地 已经离开 政府广场;黑E10231 距离5站地 已经离开 百货大楼;", buses(up, 6));
		AppTestRunner.server().rows("bus").get(1).put("memo", "世纪大道");
		// Moving the server's bus row 1 one stop closer and refreshing the open row cuts its
		// distance from 2 stops to 1.
		ask(a, row(up, 6).findViewById(R.id.shuaxin));
		assertEquals("黑E10245 距离1站地 已经离开 世纪大道;黑E10231 距离5站地 已经离开 百货大楼;", buses(up, 6));

		swipe(a, 500, 100);
		// The swipe shows the second child, the other direction, and the heading text follows it.
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.ViewFlipper01)).getDisplayedChild());
		assertEquals("发往萨尔图站方向", text(top, R.id.shangxing));
		tap(a, down, 6);
		assertEquals("黑E10258 距离5站地 已经离开 世纪大道;", buses(down, 6));
	}

	@Test
	public void onlyTheTwoNearestBusesThatLeftAnEarlierStationOfThatDirectionAreShown() throws Exception {
		// Copies of bus row 0 keep its other fields; one sits at the first stop of direction 0,
		// the other is put in direction 1.
		Map<String, String> first = new HashMap<>(AppTestRunner.server().rows("bus").get(0));
		first.put("carPlateNum", "黑E10299");
		first.put("memo", "萨尔图站");
		AppTestRunner.server().rows("bus").add(first);
		Map<String, String> back = new HashMap<>(first);
		back.put("carPlateNum", "黑E10300");
		back.put("direction", "1");
		back.put("memo", "会战大街");
		AppTestRunner.server().rows("bus").add(back);
		ShiShiZhanDianWenZiXinxiActivity a = line("1");
		ListView up = a.findViewById(R.id.listView1);
		tap(a, up, 6);
		assertEquals("黑E10245 距离2站地 已经离开 政府广场;黑E10231 距离5站地 已经离开 百货大楼;", buses(up, 6));
		tap(a, up, 2);
		// Row 2 lists the two nearest buses that left earlier stops of direction 0, ignoring the
		// direction-1 copy, and opening it closes row 6's bus slots.
		assertEquals("黑E10231 距离1站地 已经离开 百货大楼;黑E10299 距离2站地 已经离开 萨尔图站;", buses(up, 2));
		assertEquals("", buses(up, 6));
		tap(a, up, 1);
		assertEquals("黑E10299 距离1站地 已经离开 萨尔图站;", buses(up, 1));
		tap(a, up, 0);
		// The first stop has no earlier stop, so the screen toasts and the row shows no buses.
		assertEquals("公交车尚未出站！", ShadowToast.getTextOfLatestToast());
		assertEquals("", buses(up, 0));
	}

	@Test
	public void theStarAddsAndRemovesTheStopOfThatDirection() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = line("1");
		ListView up = a.findViewById(R.id.listView1), down = a.findViewById(R.id.listView2);
		row(down, 2).findViewById(R.id.shoucang).performClick();
		assertEquals("此站点已收藏！", ShadowToast.getTextOfLatestToast());
		// The star stays VISIBLE on a starred row and goes GONE once the favourite is removed.
		assertEquals(View.VISIBLE, row(down, 2).findViewById(R.id.shoucang).getVisibility());
		row(up, 3).findViewById(R.id.shoucang).performClick();
		// Each favourite is "line stationId name direction start-end"; the down list stores
		// direction 1 and the up list direction 0.
		assertEquals("1 2 政府广场 1 萨尔图站-铁人广场;1 3 东风新村 0 萨尔图站-铁人广场;", stops(a));
		row(down, 2).findViewById(R.id.shoucang).performClick();
		assertEquals("此站点已取消收藏！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(down, 2).findViewById(R.id.shoucang).getVisibility());
		assertEquals("1 3 东风新村 0 萨尔图站-铁人广场;", stops(a));
	}

	/** The user's stored favourite stops. */
	static String stops(Activity a) {
		String s = "";
		// Accoutid 1 is the user id main() stores; 9 is passed to the query helper as it stands.
		for (Object o : new UserSessionApplication().shouCangBeanshowItems("SELECT * FROM lineSiteCollect_tb WHERE Accoutid=?",
				new String[] { "1" }, 9, new DatabaseHelper(a))) {
			ShouCangBean b = (ShouCangBean) o;
			s += b.getLineName() + " " + b.getStationId() + " " + b.getStationName() + " " + b.getDirection() + " "
					+ b.getStartStationName() + "-" + b.getEndStationName() + ";";
		}
		return s;
	}

	@Test
	public void theImagesSwitchDirectionOpenTheMapAndBackOpensTheMainScreen() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = line("12");
		View top = a.getWindow().getDecorView();
		// The image flips to the second list and the heading to the other terminal without a
		// swipe.
		a.findViewById(R.id.dongtaichaxun_zuoyoula_imageview).performClick();
		assertEquals("发往让胡路方向", text(top, R.id.shangxing));
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.ViewFlipper01)).getDisplayedChild());
		a.findViewById(R.id.qie_huan_mo_shi_imageview).performClick();
		ShiShiZhanDianDiTuXinxiActivity map = Screens.next(a, ShiShiZhanDianDiTuXinxiActivity.class);
		// The map gets description "1" because the text screen was showing the second direction
		// when the mode image was clicked.
		assertEquals("1", ((LinesBean) map.getIntent().getParcelableExtra("linesBean")).getDescription());
		// The text screen still answers after opening the map, and a second click goes back to the
		// first direction.
		a.findViewById(R.id.dongtaichaxun_zuoyoula_imageview).performClick();
		assertEquals("发往龙凤方向", text(top, R.id.shangxing));
		back(a);
		Screens.next(a, ShiShiXianLuChaXunActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aLineWithFewerThanTwoStationsIsUnderConstruction() throws Exception {
		AppTestRunner.server().rows("station").removeIf(r -> r.get("lineName").equals("31") && !r.get("id").equals("35"));
		ShiShiZhanDianWenZiXinxiActivity a = line("31");
		assertEquals("此公交线路正在建设中...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) a.findViewById(R.id.listView1)).getAdapter());
	}

	/** The line ids the user's stored favourite stops keep. */
	static String lineIds(Activity a) {
		String s = "";
		// No WHERE clause, so favourites of every account are read.
		for (Object o : new UserSessionApplication().shouCangBeanshowItems("SELECT * FROM lineSiteCollect_tb", null, 9,
				new DatabaseHelper(a))) {
			s += ((ShouCangBean) o).getLineId() + ";";
		}
		return s;
	}

	@Test
	public void aStarredStopOfEitherDirectionKeepsTheIdOfItsLine() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = line("12");
		row((ListView) a.findViewById(R.id.listView1), 1).findViewById(R.id.shoucang).performClick();
		row((ListView) a.findViewById(R.id.listView2), 1).findViewById(R.id.shoucang).performClick();
		assertEquals("2;2;", lineIds(a));
	}

	@Test
	public void refreshingTheOpenStopOfOneDirectionAfterATapOnTheOtherKeepsItsBuses() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity a = line("1");
		ListView up = a.findViewById(R.id.listView1), down = a.findViewById(R.id.listView2);
		// Opens the last stop of direction 0, then a stop of direction 1; refreshing the first row
		// must still show its two buses.
		tap(a, up, 6);
		tap(a, down, 0);
		ask(a, row(up, 6).findViewById(R.id.shuaxin));
		assertEquals("黑E10245 距离2站地 已经离开 政府广场;黑E10231 距离5站地 已经离开 百货大楼;", buses(up, 6));
	}
}
