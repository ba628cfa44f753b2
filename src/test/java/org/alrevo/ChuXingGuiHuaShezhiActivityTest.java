/*
 * Covers trip planning: picking a start and an end from suggestion lists, the plans screen that
 * follows, and favourites saved from it. Each test stores a user first. pick() types a place and
 * chooses the single suggestion. search() picks both ends, and the plans screen starts on its own
 * once both are set. plans() flattens the plan rows. The favourite tests read the tables
 * chuxingguihuaCollect_tb and chuxingguihuacontent_tb through DatabaseHelper to check that nothing
 * is left behind after a deletion.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class ChuXingGuiHuaShezhiActivityTest {

	@Before
	public void storedUser() {
		// Each pair is a preference key and its value. The keys are kept exactly as the app spells
		// them.
		String[][] user = { { "userid", "1" }, { "username", "13800000001" }, { "password", "123456" },
				{ "mobileType", "0" }, { "accoutType", "0" } };
		for (String[] p : user) {
			UserSessionApplication.setPreferences(RuntimeEnvironment.getApplication(), p[0], p[1]);
		}
	}

	private static ChuXingGuiHuaShezhiActivity trip() {
		return Robolectric.buildActivity(ChuXingGuiHuaShezhiActivity.class).setup().get();
	}

	/**
	 * Typing the place must make the list visible with exactly one suggestion. That suggestion is
	 * a String[] with the place name at index 0 and the city at index 1. Clicking it must hide the
	 * list and leave the name in the box.
	 */
	private static void pick(Activity a, int box, int list, String place) throws Exception {
		((EditText) a.findViewById(box)).setText(place);
		ListView places = a.findViewById(list);
		Screens.waitUntil(() -> places.getVisibility() == View.VISIBLE && places.getCount() == 1);
		assertEquals(place, ((String[]) places.getAdapter().getItem(0))[0]);
		assertEquals("大庆市", ((String[]) places.getAdapter().getItem(0))[1]);
		shadowOf(places).performItemClick(0);
		// A wait whose condition is already true, used here as a pause before the list's
		// visibility is checked.
		Screens.waitUntil(() -> true);
		assertEquals(View.GONE, places.getVisibility());
		assertEquals(place, ((EditText) a.findViewById(box)).getText().toString());
	}

	private static ChuXingGuiHuaXinxiActivity search(ChuXingGuiHuaShezhiActivity trip, String start, String end)
			throws Exception {
		pick(trip, R.id.chuxingguihua_start_edittext, R.id.guihuatiaojian_start_list, start);
		pick(trip, R.id.chuxingguihua_end_edittext, R.id.guihuatiaojian_end_list, end);
		// No button is pressed here: the second pick is expected to start
		// ChuXingGuiHuaXinxiActivity by itself.
		return Screens.next(trip, ChuXingGuiHuaXinxiActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each adapter item is a String[] and all of its entries are appended in order. One plan with
	 * a title and a description therefore yields two entries, so a size of 2 means one plan.
	 */
	private static ArrayList<String> plans(ChuXingGuiHuaXinxiActivity plans) {
		ListView list = plans.findViewById(R.id.chuxingguihua_guihua_list);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.addAll(Arrays.asList((String[]) list.getAdapter().getItem(i)));
		}
		return rows;
	}

	@Test
	public void aTripIsPlannedBetweenTwoListedPlaces() throws Exception {
		ChuXingGuiHuaXinxiActivity plans = search(trip(), "萨尔图站", "铁人广场");
		assertEquals("萨尔图站 至   铁人广场", text(plans, R.id.chuxing_name_textview));
		assertEquals("共1种方案！", text(plans, R.id.chuxing_fangan_textview));
		ArrayList<String> rows = plans(plans);
		assertEquals("出行方案1", rows.get(0));
		// The distance is matched as any run of digits, so the test does not depend on the exact
		// metre count.
		assertTrue(rows.get(1), rows.get(1).matches("从萨尔图站乘车到铁人广场，约\\d+米"));
		assertEquals(2, rows.size());
	}

	@Test
	public void aTripBetweenOnePlaceAndItselfFindsNoResult() throws Exception {
		ChuXingGuiHuaShezhiActivity trip = trip();
		pick(trip, R.id.chuxingguihua_start_edittext, R.id.guihuatiaojian_start_list, "龙凤");
		// Picking only the start must not open the plans screen yet.
		assertNull(shadowOf(trip).getNextStartedActivity());
		pick(trip, R.id.chuxingguihua_end_edittext, R.id.guihuatiaojian_end_list, "龙凤");
		// When start and end are the same place, the search ends in the not-found toast. The
		// loading panel must be gone and no plans screen started.
		Screens.waitForToast("抱歉，未找到结果");
		assertEquals(View.GONE, trip.findViewById(R.id.duqushuju).getVisibility());
		assertNull(shadowOf(trip).getNextStartedActivity());
	}

	@Test
	public void aClearedBoxEmptiesItsListAndAPickedBoxListsAgainOnlyOnceTapped() throws Exception {
		ChuXingGuiHuaShezhiActivity trip = trip();
		EditText start = trip.findViewById(R.id.chuxingguihua_start_edittext);
		ListView places = trip.findViewById(R.id.guihuatiaojian_start_list);
		start.setText("东湖");
		Screens.waitUntil(() -> places.getVisibility() == View.VISIBLE);
		// Clearing the box must hide the suggestion list and empty its adapter, not merely hide
		// it.
		start.setText("");
		Screens.waitUntil(() -> true);
		assertEquals(View.GONE, places.getVisibility());
		assertEquals(0, places.getCount());

		pick(trip, R.id.chuxingguihua_start_edittext, R.id.guihuatiaojian_start_list, "东湖");
		// After a pick, typing into the box no longer lists suggestions. Only a tap on the box
		// re-arms it, and the text is set again after the tap so that a change event follows.
		start.setText("黎明湖");
		Screens.waitUntil(() -> true);
		assertEquals(View.GONE, places.getVisibility());
		start.performClick();
		start.setText("黎明湖");
		Screens.waitUntil(() -> places.getVisibility() == View.VISIBLE);
		assertNull(shadowOf(trip).getNextStartedActivity());
	}

	@Test
	public void aPlanIsSavedOnceListedOpenedWithoutSearchAndDeleted() throws Exception {
		ChuXingGuiHuaXinxiActivity plans = search(trip(), "萨尔图站", "铁人广场");
		ArrayList<String> found = plans(plans);
		int toasts = ShadowToast.shownToastCount();
		plans.findViewById(R.id.chuxing_shoucang_imageview).performClick();
		assertEquals("出行规划收藏成功！", ShadowToast.getTextOfLatestToast());
		// The toast count rises by exactly one on the first save, so only one toast is shown for
		// it. A second save of the same trip gives the already-saved toast instead.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		plans.findViewById(R.id.chuxing_shoucang_imageview).performClick();
		assertEquals("此出行规划已经收藏！", ShadowToast.getTextOfLatestToast());

		plans.findViewById(R.id.chuxingguihua_fanhui_image).performClick();
		ChuXingGuiHuaShezhiActivity trip = Screens.next(plans, ChuXingGuiHuaShezhiActivity.class);
		ListView saved = trip.findViewById(R.id.chuxingguihua_shoucang_list);
		// The saved list is filled through the main looper, so it is idled before its count and
		// child rows are read.
		shadowOf(trip.getMainLooper()).idle();
		assertEquals(1, saved.getCount());
		View row = saved.getChildAt(0);
		// The saved row splits the trip across two views: the start and separator in one, the end
		// in the other.
		assertEquals("萨尔图站 至   ", ((TextView) row.findViewById(R.id.shoucang_linename_textview)).getText().toString());
		assertEquals("铁人广场", ((TextView) row.findViewById(R.id.shoucang_station_textview)).getText().toString());

		shadowOf(saved).performItemClick(0);
		// The favourite opens the plans screen straight from storage, without a new search. The
		// rows must match those found by the search.
		assertNotNull(shadowOf(trip).peekNextStartedActivity());
		ChuXingGuiHuaXinxiActivity again = Screens.next(trip, ChuXingGuiHuaXinxiActivity.class);
		assertEquals("萨尔图站 至   铁人广场", text(again, R.id.chuxing_name_textview));
		assertEquals("共1种方案！", text(again, R.id.chuxing_fangan_textview));
		assertEquals(found, plans(again));

		// The row view captured earlier is reused for the delete image. Deleting must empty the
		// list and both the favourite table and the plan-content table.
		row.findViewById(R.id.shoucang_submit_Imange).performClick();
		assertEquals("此出行规划已取消收藏！", ShadowToast.getTextOfLatestToast());
		shadowOf(trip.getMainLooper()).idle();
		assertEquals(0, saved.getCount());
		DatabaseHelper db = new DatabaseHelper(trip);
		assertTrue(new UserSessionApplication().showItems("select * from chuxingguihuaCollect_tb", null, 5, db).isEmpty());
		assertTrue(new UserSessionApplication().showItems("select * from chuxingguihuacontent_tb", null, 6, db).isEmpty());
	}

	/** Saves a favourite of two plans, from 让胡路 to 龙凤. */
	private static void saveTwoPlans() {
		// The list alternates plan titles and descriptions, as plans() flattens them.
		// transitOverlaynum and the two titles describe two plans, and start and end name the
		// trip.
		Intent twoPlans = new Intent(RuntimeEnvironment.getApplication(), ChuXingGuiHuaXinxiActivity.class)
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("出行方案1", "乘1路", "出行方案2", "乘12路")))
				.putExtra("transitOverlaynum", 2).putExtra("start", "让胡路").putExtra("end", "龙凤");
		ChuXingGuiHuaXinxiActivity plans = Robolectric.buildActivity(ChuXingGuiHuaXinxiActivity.class, twoPlans).setup().get();
		plans.findViewById(R.id.chuxing_shoucang_imageview).performClick();
	}

	@Test
	public void deletingAFavouriteRemovesAllItsPlansSoALaterOneUnderItsIdShowsOnlyItsOwn() throws Exception {
		saveTwoPlans();
		ChuXingGuiHuaShezhiActivity trip = trip();
		ListView saved = trip.findViewById(R.id.chuxingguihua_shoucang_list);
		shadowOf(trip.getMainLooper()).idle();
		// Deletes the two-plan favourite; no plan rows may remain in the content table afterwards.
		saved.getChildAt(0).findViewById(R.id.shoucang_submit_Imange).performClick();
		assertEquals(0, saved.getCount());
		DatabaseHelper db = new DatabaseHelper(trip);
		assertTrue(new UserSessionApplication().showItems("select * from chuxingguihuacontent_tb", null, 6, db).isEmpty());

		search(trip, "萨尔图站", "铁人广场").findViewById(R.id.chuxing_shoucang_imageview).performClick();
		// A fresh trip screen is built so its saved list holds the favourite just saved from the
		// search.
		trip = trip();
		shadowOf(((ListView) trip.findViewById(R.id.chuxingguihua_shoucang_list))).performItemClick(0);
		ChuXingGuiHuaXinxiActivity own = Screens.next(trip, ChuXingGuiHuaXinxiActivity.class);
		assertEquals("萨尔图站 至   铁人广场", text(own, R.id.chuxing_name_textview));
		assertEquals("共1种方案！", text(own, R.id.chuxing_fangan_textview));
		// Two entries mean only the one plan of the new favourite, with no leftovers from the
		// deleted two-plan one.
		assertEquals(2, plans(own).size());
	}

	@Test
	public void aFavouriteOpenedAgainOrASearchAfterItShowsOnlyItsOwnPlans() throws Exception {
		saveTwoPlans();
		ChuXingGuiHuaShezhiActivity trip = trip();
		ListView saved = trip.findViewById(R.id.chuxingguihua_shoucang_list);
		// Opening the same favourite twice must give the same four entries each time, with no
		// plans added twice.
		for (int i = 0; i < 2; i++) {
			shadowOf(saved).performItemClick(0);
			assertEquals(Arrays.asList("出行方案1", "乘1路", "出行方案2", "乘12路"),
					plans(Screens.next(trip, ChuXingGuiHuaXinxiActivity.class)));
		}
		// A search after opening the favourite must show only its own single plan.
		assertEquals(2, plans(search(trip, "萨尔图站", "铁人广场")).size());
	}
}
