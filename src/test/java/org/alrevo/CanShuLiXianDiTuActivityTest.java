/*
 * Tests the offline map screen: starting, pausing and deleting the city download, and how a list
 * row shows progress and update status. Results are read from the state text and from rows built
 * by the local map list's adapter. After each test every stored map is removed through
 * MKOfflineMap, so each test starts with an empty local list, as the first test asserts.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;

@RunWith(AppTestRunner.class)
public class CanShuLiXianDiTuActivityTest {

	@After
	public void removeTheDownloadedMaps() {
		MKOfflineMap maps = new MKOfflineMap();
		ArrayList<MKOLUpdateElement> all = maps.getAllUpdateInfo();
		// The null check covers a missing list, in which case nothing is removed.
		for (int i = 0; all != null && i < all.size(); i++) {
			maps.remove(all.get(i).cityID);
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String state(CanShuLiXianDiTuActivity offline) {
		return ((TextView) offline.findViewById(R.id.state)).getText().toString();
	}

	private static String[] row(CanShuLiXianDiTuActivity offline, int i) {
		ListView list = offline.findViewById(R.id.localmaplist);
		// Builds a new row view from the adapter and returns its title, ratio and update label in
		// that order.
		View row = list.getAdapter().getView(i, null, list);
		return new String[] { text(row, R.id.title), text(row, R.id.ratio), text(row, R.id.update) };
	}

	private static int count(CanShuLiXianDiTuActivity offline) {
		return ((ListView) offline.findViewById(R.id.localmaplist)).getAdapter().getCount();
	}

	@Test
	public void theCityMapIsDownloadedPausedAndRemoved() throws Exception {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		// Row 4 of settings is the offline map entry.
		shadowOf((ListView) settings.findViewById(R.id.contentList)).performItemClick(4);
		CanShuLiXianDiTuActivity offline = Screens.next(settings, CanShuLiXianDiTuActivity.class);
		assertEquals("大庆市", state(offline));
		assertEquals(0, count(offline));

		offline.findViewById(R.id.start).performClick();
		assertEquals("开始下载大庆市离线地图", ShadowToast.getTextOfLatestToast());
		// Waits until the state text shows the city at 100%.
		Screens.waitUntil(() -> state(offline).equals("大庆市 : 100%"));
		assertEquals(1, count(offline));
		// A finished download shows 最新 when the stored map is not marked for update.
		assertEquals("[大庆市, 100%, 最新]", Arrays.toString(row(offline, 0)));

		offline.findViewById(R.id.stop).performClick();
		assertEquals("暂停下载大庆市离线地图", ShadowToast.getTextOfLatestToast());
		// Deleting after a pause puts the state back to the bare city name and empties the list.
		offline.findViewById(R.id.del).performClick();
		assertEquals("删除大庆市离线地图", ShadowToast.getTextOfLatestToast());
		assertEquals("大庆市", state(offline));
		assertEquals(0, count(offline));
	}

	@Test
	public void aPausedOrLeftDownloadStaysUnfinishedAndANewerMapShowsUpdatable() throws Exception {
		ActivityController<CanShuLiXianDiTuActivity> first = Robolectric.buildActivity(CanShuLiXianDiTuActivity.class).setup();
		first.get().findViewById(R.id.start).performClick();
		first.get().findViewById(R.id.stop).performClick();
		Screens.waitUntil(() -> true);
		// After start and then stop, the state shows only the city name with no percentage.
		assertEquals("大庆市", state(first.get()));

		first.get().findViewById(R.id.start).performClick();
		// The download is started again and the screen is torn down mid-download. The new screen
		// then lists the map as unfinished at 0%.
		first.pause().stop().destroy();
		Screens.waitUntil(() -> true);
		CanShuLiXianDiTuActivity again = Robolectric.buildActivity(CanShuLiXianDiTuActivity.class).setup().get();
		assertEquals("[大庆市, 0%, 最新]", Arrays.toString(row(again, 0)));

		// Marks the stored map as updatable through a new MKOfflineMap's info. The later 可更新 label
		// depends on the screen seeing that same element.
		new MKOfflineMap().getAllUpdateInfo().get(0).update = true;
		again.findViewById(R.id.start).performClick();
		Screens.waitUntil(() -> state(again).equals("大庆市 : 100%"));
		assertEquals("[大庆市, 100%, 可更新]", Arrays.toString(row(again, 0)));
	}
}
