/*
 * Tests the line update page. Opening it fetches every line from the runner's server, replaces the
 * rows of GJ_MT_Lines and lists each line with its start and end stations.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dramevik.LinesBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class CanShuXianLuGengXinActivityTest {

	private static ListView update() throws Exception {
		UserSessionApplication.setPreferences(RuntimeEnvironment.getApplication(), "accoutType", "0");
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.contentList)).performItemClick(null, 6, 6);
		ListView list = Screens.next(settings, CanShuXianLuGengXinActivity.class)
				.findViewById(R.id.xianlugengxin_content_listview);
		// The adapter appears only after the fetch finishes, so the test waits for it.
		Screens.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String[] row(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		// Returns the line label and the route text "start--end".
		return new String[] { ((TextView) row.findViewById(R.id.dongtaichaxun_linename_textview)).getText().toString(),
				((TextView) row.findViewById(R.id.dongtaichaxun_stationname_textview)).getText().toString() };
	}

	private static List<LinesBean> stored() {
		// Reads back every stored line through the app's helper.
		return new UserSessionApplication().LinesBeanshowItems("SELECT * FROM GJ_MT_Lines", null, 7,
				new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void allLinesAreFetchedStoredAndListed() throws Exception {
		ListView list = update();
		assertEquals(4, list.getAdapter().getCount());
		// The displayed label adds " 路" to the stored name "1"; trim removes outer padding.
		assertEquals("1 路", row(list, 0)[0].trim());
		assertEquals("萨尔图站--铁人广场", row(list, 0)[1]);
		assertEquals("101 路", row(list, 3)[0].trim());
		assertEquals(4, stored().size());
		assertEquals("让胡路", stored().get(1).getStartStationName());
	}

	@Test
	public void oldLinesAreReplacedAndANameEndingIn路IsNotDoubled() throws Exception {
		// A line stored before the update must be gone afterwards, so the result is 5 rows and not
		// 6.
		new UserSessionApplication().insertItem("insert into GJ_MT_Lines (LineName) values ('99')",
				new DatabaseHelper(RuntimeEnvironment.getApplication()));
		Map<String, String> ring = new LinkedHashMap<>(AppTestRunner.server().rows("line").get(0));
		// A copy of the first server line, renamed with a name that already ends in 路. It must
		// show as 环城路, not 环城路 路.
		ring.put("lineName", "环城路");
		AppTestRunner.server().rows("line").add(ring);
		ListView list = update();
		assertEquals("环城路", row(list, 4)[0].trim());
		assertEquals(5, stored().size());
		// The stored name stays "1"; the suffix is added only for display.
		assertEquals("1", stored().get(0).getLineName());
		assertEquals("环城路", stored().get(4).getLineName());
	}
}
