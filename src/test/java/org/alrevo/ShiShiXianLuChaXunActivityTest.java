/*
 * Drives the line search screen through Robolectric. main() stores a logged-in user in
 * preferences, fills the local line table from the test runner's server, then builds the screen.
 * Tests type into the search box, read the filtered list row by row, and tap lines or favourite
 * stops to check which detail screen Screens.next reports and which LinesBean extra it carries.
 * The static helpers main, open, back, row and text are imported by the other three screen tests,
 * so changing them changes those tests too. Server rows edited before main() change what the line
 * table holds.
 */
package org.alrevo;

import static org.alrevo.ShiShiZhanDianWenZiXinxiActivityTest.buses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.dramevik.LinesBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.obtelix.IndexXianLuGengXinThread;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class ShiShiXianLuChaXunActivityTest {

	/** The screen a user reaches after logging in: stored user, GJ_MT_Lines filled from the server. */
	static ShiShiXianLuChaXunActivity main() {
		// Inside this helper the logon screen only serves as the Context for preferences, the
		// database helper and the update thread; none of its views are touched.
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// Flat key/value pairs read two at a time by the loop below, so the array must keep an
		// even length or kv[i + 1] runs past the end on the last key.
		String[] kv = { "userid", "1", "username", "13800000001", "password", "123456", "mobileType", "0",
				"accoutType", "0" };
		for (int i = 0; i < kv.length; i += 2) {
			UserSessionApplication.setPreferences(logon, kv[i], kv[i + 1]);
		}
		// run() is called directly instead of start(), so the line table is filled on the test
		// thread before the search screen below is built and reads it.
		new IndexXianLuGengXinThread(new DatabaseHelper(logon), logon).run();
		return Robolectric.buildActivity(ShiShiXianLuChaXunActivity.class).setup().get();
	}

	static <T extends Activity> T open(ShiShiXianLuChaXunActivity main, String typed, int pos, Class<T> screen)
			throws Exception {
		((EditText) main.findViewById(R.id.zhandianchaxun_linename_edittext)).setText(typed);
		shadowOf((ListView) main.findViewById(R.id.xianluchaxun_xianlu_list)).performItemClick(pos);
		return Screens.next(main, screen);
	}

	static void back(Activity a) {
		// Calls onKeyDown directly with a single ACTION_DOWN event, so the screen's back handling
		// runs without any key dispatch through the window.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static View row(ListView list, int pos) {
		// A null convertView makes the adapter build a fresh row from its current data on every
		// call, so no recycled view with old content is read.
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String lines(ShiShiXianLuChaXunActivity main) {
		ListView list = main.findViewById(R.id.xianluchaxun_xianlu_list);
		StringBuilder b = new StringBuilder();
		// Visibility is part of the loop condition, so a hidden list yields "" even if its adapter
		// still holds rows.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			// Each row becomes "name terminals;" with the name text trimmed, which is the format
			// the expected strings below are written in.
			b.append(text(r, R.id.dongtaichaxun_linename_textview).trim()).append(' ')
					.append(text(r, R.id.dongtaichaxun_stationname_textview)).append(';');
		}
		return b.toString();
	}

	@Test
	public void typedDigitsListTheLinesAndATapOpensTheLine() throws Exception {
		ShiShiXianLuChaXunActivity main = main();
		EditText box = main.findViewById(R.id.zhandianchaxun_linename_edittext);
		box.setText("2");
		assertEquals("12 路 让胡路--龙凤;", lines(main));
		ShiShiZhanDianWenZiXinxiActivity line = open(main, "12", 0, ShiShiZhanDianWenZiXinxiActivity.class);
		LinesBean bean = line.getIntent().getParcelableExtra("linesBean");
		assertEquals("龙凤", bean.getEndStationName());
		// A line opened from the list carries description "0", the first direction; the map and
		// text tests see "1" after switching direction.
		assertEquals("0", bean.getDescription());
	}

	@Test
	public void theBoxFiltersClearsOnTouchAndPicksTheScreenOfTheLine() throws Exception {
		ShiShiXianLuChaXunActivity main = main();
		EditText box = main.findViewById(R.id.zhandianchaxun_linename_edittext);
		box.setText("1");
		// "1" occurs in all four line names, so every line is listed.
		assertEquals("1 路 萨尔图站--铁人广场;101 路 萨尔图站--萨尔图站;12 路 让胡路--龙凤;31 路 东湖--黎明湖;", lines(main));
		box.setText("9");
		assertEquals("", lines(main));
		box.setText("31");
		// One ACTION_DOWN on the box empties it, and the asserts below show the list goes back to
		// all four lines.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("", box.getText().toString());
		assertEquals(4, ((ListView) main.findViewById(R.id.xianluchaxun_xianlu_list)).getAdapter().getCount());

		open(main, "101", 0, ShiShiZhanDianHuanXianXinxiActivity.class);
		// With xianshifangshi set to "1" the next tap opens the map screen instead of a text
		// screen.
		UserSessionApplication.setPreferences(main, "xianshifangshi", "1");
		ShiShiZhanDianDiTuXinxiActivity map = open(main, "31", 0, ShiShiZhanDianDiTuXinxiActivity.class);
		assertEquals("黎明湖", ((LinesBean) map.getIntent().getParcelableExtra("linesBean")).getEndStationName());
	}

	@Test
	public void backClearsTheBoxThenAsksOnceMoreThenEndsTheApp() throws Exception {
		ShiShiXianLuChaXunActivity main = main();
		EditText box = main.findViewById(R.id.zhandianchaxun_linename_edittext);
		box.setText("12");
		// First back with text in the box only clears it and hides the list; no toast is shown
		// yet.
		back(main);
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.xianluchaxun_xianlu_list).getVisibility());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Second back shows the exit prompt but keeps the screen; only the third press finishes
		// it.
		back(main);
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aStarredStopIsListedAndOpensAtThatStopWithItsBuses() throws Exception {
		ShiShiZhanDianWenZiXinxiActivity line = open(main(), "1", 0, ShiShiZhanDianWenZiXinxiActivity.class);
		ListView down = line.findViewById(R.id.listView2);
		Screens.waitUntil(() -> down.getAdapter() != null);
		row(down, 2).findViewById(R.id.shoucang).performClick();
		back(line);
		ShiShiXianLuChaXunActivity main = Screens.next(line, ShiShiXianLuChaXunActivity.class);
		ListView stops = main.findViewById(R.id.xianluchaxun_shoucang_listview);
		assertEquals("1 路", text(row(stops, 0), R.id.shoucang_linename_textview).trim());
		// A favourite row shows its direction's terminal in parentheses before the stop name.
		assertEquals("(发往萨尔图站)  政府广场", text(row(stops, 0), R.id.shoucang_station_textview));
		shadowOf(stops).performItemClick(0);
		ShiShiZhanDianWenZiXinxiActivity at = Screens.next(main, ShiShiZhanDianWenZiXinxiActivity.class);
		ListView back = at.findViewById(R.id.listView2);
		// Tapping a favourite opens the line at that stop and direction, so the test waits until
		// row 2 of the second list already shows buses.
		Screens.waitUntil(() -> back.getAdapter() != null && !buses(back, 2).isEmpty());
		assertEquals("发往萨尔图站方向", text(at.getWindow().getDecorView(), R.id.shangxing));
		assertEquals("黑E10258 距离1站地 已经离开 世纪大道;", buses(back, 2));
	}

	@Test
	public void theUsersStopsOfBothKindsOpenTheirScreenAndTheDeleteImageRemovesThem() throws Exception {
		// Rows are written straight into the favourites table before main(); the third has
		// Accoutid 2, so user 1's list shows just the first two.
		String insert = "insert into lineSiteCollect_tb (LineId,LineName,StationId,StationName,Direction,Accoutid,"
				+ "startstation,endstation) values ";
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		UserSessionApplication session = new UserSessionApplication();
		session.insertItem(insert + "('','1','3','东风新村','0','1','萨尔图站','铁人广场')", db);
		session.insertItem(insert + "('','101','5','火炬新街','0','1','萨尔图站','萨尔图站')", db);
		session.insertItem(insert + "('','12','1','东湖','1','2','让胡路','龙凤')", db);
		ShiShiXianLuChaXunActivity main = main();
		ListView stops = main.findViewById(R.id.xianluchaxun_shoucang_listview);
		assertEquals(2, stops.getAdapter().getCount());
		assertEquals("(发往铁人广场)  东风新村", text(row(stops, 0), R.id.shoucang_station_textview));
		assertEquals("101 路", text(row(stops, 1), R.id.shoucang_linename_textview).trim());

		shadowOf(stops).performItemClick(1);
		ShiShiZhanDianHuanXianXinxiActivity ring = Screens.next(main, ShiShiZhanDianHuanXianXinxiActivity.class);
		ListView list = ring.findViewById(R.id.listView1);
		Screens.waitUntil(() -> list.getAdapter() != null && !buses(list, 5).isEmpty());
		assertEquals("黑E10112 距离1站地 已经离开 东风新村;黑E10105 距离3站地 已经离开 人民医院;",
				buses(list, 5));

		// The delete image removes the first favourite at once: a toast, one row left in the list,
		// and only the 101 row left in the table.
		row(stops, 0).findViewById(R.id.shoucang_submit_Imange).performClick();
		assertEquals("此站点已取消收藏！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stops.getAdapter().getCount());
		assertEquals("101 5 火炬新街 0 萨尔图站-萨尔图站;", ShiShiZhanDianWenZiXinxiActivityTest.stops(main));
	}

	@Test
	public void aLineWithoutAStartTerminalSaysSoAndOpensNoScreen() throws Exception {
		// Blanks the start terminal of the server's third line row before the line table is
		// filled; tapping the only match for "31" must then show the update prompt.
		AppTestRunner.server().rows("line").get(2).put("startStationName", "");
		ShiShiXianLuChaXunActivity main = main();
		((EditText) main.findViewById(R.id.zhandianchaxun_linename_edittext)).setText("31");
		shadowOf((ListView) main.findViewById(R.id.xianluchaxun_xianlu_list)).performItemClick(0);
		assertEquals("没有查到该公交数据，请更新公交线路数据！", ShadowToast.getTextOfLatestToast());
		// A null next activity proves the tap started no screen at all.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
