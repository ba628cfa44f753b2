package org.alrevo;

import static org.alrevo.ShiShiXianLuChaXunActivityTest.main;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.open;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.row;
import static org.alrevo.ShiShiXianLuChaXunActivityTest.text;
import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.ask;
import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.buses;
import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.lineIds;
import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.stops;
import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;

@RunWith(AppTestRunner.class)
public class ShiShiZhanDianHuanXianXinxiActivityTest {

	private static ShiShiZhanDianHuanXianXinxiActivity ring() throws Exception {
		ShiShiZhanDianHuanXianXinxiActivity a = open(main(), "101", 0, ShiShiZhanDianHuanXianXinxiActivity.class);
		// The adapter is set only after the station reply, so waiting on it keeps tests from
		// reading an empty list.
		Screens.waitUntil(() -> ((ListView) a.findViewById(R.id.listView1)).getAdapter() != null);
		return a;
	}

	@Test
	public void aRingLineListsItsStationsAndTheNextBusesOfAStation() throws Exception {
		ShiShiZhanDianHuanXianXinxiActivity a = ring();
		View top = a.getWindow().getDecorView();
		assertEquals("101路", text(top, R.id.linename));
		assertEquals("萨尔图站---萨尔图站", text(top, R.id.zhandian_shidaozhan_text));
		ListView list = a.findViewById(R.id.listView1);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("萨尔图区政府", text(row(list, 1), R.id.zhanming));
		tap(a, list, 5);
		assertEquals("黑E10112 距离1站地 已经离开 东风新村;黑E10105 距离3站地 已经离开 人民医院;", buses(list, 5));
		// Moving the server's bus row 7 to the tapped stop's own name makes that bus drop out
		// after refresh, leaving the one further back.
		AppTestRunner.server().rows("bus").get(7).put("memo", "火炬新街");
		ask(a, row(list, 5).findViewById(R.id.shuaxin));
		assertEquals("黑E10105 距离3站地 已经离开 人民医院;", buses(list, 5));
	}

	@Test
	public void theLastStopSkipsBusesAtItsOwnNameAndNoBusSaysSo() throws Exception {
		// Marks a bus as last seen at the terminal that is both first and last stop; the last row
		// must skip it while row 1 shows it one stop away.
		AppTestRunner.server().rows("bus").get(6).put("memo", "萨尔图站");
		ShiShiZhanDianHuanXianXinxiActivity a = ring();
		ListView list = a.findViewById(R.id.listView1);
		tap(a, list, 6);
		assertEquals("黑E10112 距离2站地 已经离开 东风新村;", buses(list, 6));
		tap(a, list, 1);
		assertEquals("黑E10105 距离1站地 已经离开 萨尔图站;", buses(list, 1));
		tap(a, list, 0);
		// The first stop has no earlier stop a bus could have left, so it toasts and shows no bus
		// slots.
		assertEquals("公交车尚未出站！", ShadowToast.getTextOfLatestToast());
		assertEquals("", buses(list, 0));
	}

	@Test
	public void theStarAddsAndRemovesTheStop() throws Exception {
		ShiShiZhanDianHuanXianXinxiActivity a = ring();
		ListView list = a.findViewById(R.id.listView1);
		row(list, 2).findViewById(R.id.shoucang).performClick();
		assertEquals("此站点已收藏！", ShadowToast.getTextOfLatestToast());
		assertEquals("101 2 人民医院 0 萨尔图站-萨尔图站;", stops(a));
		// The star stays visible after starring, unlike an unstarred row's.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.shoucang).getVisibility());
		row(list, 2).findViewById(R.id.shoucang).performClick();
		assertEquals("此站点已取消收藏！", ShadowToast.getTextOfLatestToast());
		assertEquals("", stops(a));
	}

	@Test
	public void aRingWithFewerThanTwoStationsIsUnderConstruction() throws Exception {
		// With no station rows for 101 the list has fewer than two stations, so the screen toasts
		// and never sets an adapter.
		AppTestRunner.server().rows("station").removeIf(r -> r.get("lineName").equals("101"));
		ShiShiZhanDianHuanXianXinxiActivity a = open(main(), "101", 0, ShiShiZhanDianHuanXianXinxiActivity.class);
		Screens.waitForToast("此公交线路正在建设中...");
		assertEquals(null, ((ListView) a.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void aStarredStopKeepsTheIdOfItsLine() throws Exception {
		ShiShiZhanDianHuanXianXinxiActivity a = ring();
		row((ListView) a.findViewById(R.id.listView1), 2).findViewById(R.id.shoucang).performClick();
		// The favourite keeps the line id the line table holds for 101, not its name.
		assertEquals("4;", lineIds(a));
	}
}
