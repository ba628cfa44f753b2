/*
 * Tests the news list and its detail page against the stub server's news rows. newsList() waits
 * until the list has an adapter, since the rows arrive later. rows() counts data rows without the
 * footer that asks for more. The tests cover the first page and the footer load, opening one news
 * item and coming back, and an empty news table.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class GongJiaoXinxiActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView newsList(GongJiaoXinxiActivity news) throws Exception {
		ListView list = news.findViewById(R.id.contentList);
		Screens.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A footer view makes ListView wrap the adapter in a HeaderViewListAdapter whose count
		// includes the footer. The wrapped adapter's count is used instead: with 20 news rows,
		// getCount on the list adapter is 21.
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	@Test
	public void theNewest20AreListedAndTheFooterLoads10More() throws Exception {
		GongJiaoXinxiActivity news = Robolectric.buildActivity(GongJiaoXinxiActivity.class).setup().get();
		ListView list = newsList(news);
		assertEquals(20, rows(list));
		assertEquals(View.GONE, news.findViewById(R.id.duqushuju).getVisibility());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("乘车扫码支付全面开通", text(first, R.id.zixunlist_title_textView));
		assertEquals("2024-05-18", text(first, R.id.zixunlist_date_textView));
		// After the first page, the stored messageId is the newest news id the server has, which
		// is 26 here.
		assertEquals("26", UserSessionApplication.getPreferences(news, "messageId"));

		// Position 20 is one past the last data row, so it is the footer.
		View footer = list.getAdapter().getView(20, null, list);
		assertEquals("查看更多资讯", ((TextView) footer).getText().toString());
		footer.performClick();
		// The adapter is replaced while loading, so the wait also checks for null. It ends only
		// when all 26 stub rows are listed.
		Screens.waitUntil(() -> list.getAdapter() != null && rows(list) == 26);
		assertEquals("元旦后公交运营时间恢复正常",
				text(list.getAdapter().getView(25, null, list), R.id.zixunlist_title_textView));
	}

	@Test
	public void aNewsOpensItsPageAndItsBackImageReturnsToTheList() throws Exception {
		GongJiaoXinxiActivity news = Robolectric.buildActivity(GongJiaoXinxiActivity.class).setup().get();
		// Position 1 is the second news item on the list.
		newsList(news).performItemClick(null, 1, 1);
		GongJiaoXinxiXiangXiActivity page = Screens.next(news, GongJiaoXinxiXiangXiActivity.class);
		ListView one = page.findViewById(R.id.chuxingguihua_xiangxi_list);
		View row = one.getAdapter().getView(0, null, one);
		assertEquals("高考期间考点周边公交安排", text(row, R.id.zixunlist_title_textView));
		assertEquals("高考期间，途经考点的线路减速慢行、禁止鸣笛。", text(row, R.id.zixunlist_content_textView));
		assertEquals("客运服务中心", text(row, R.id.zixunlist_people_textView));
		assertEquals("2024-05-17", text(row, R.id.zixunlist_date_textView));

		page.findViewById(R.id.chuxingguihua_fanhui_image).performClick();
		assertTrue(page.isFinishing());
		// The back image must finish the detail page and return to the news screen.
		Screens.next(page, GongJiaoXinxiActivity.class);
	}

	@Test
	public void withoutNewsTheListSaysSo() throws Exception {
		// Emptying the stub's news rows before the screen starts makes the server return no news
		// at all.
		AppTestRunner.server().rows("news").clear();
		ListView list = newsList(Robolectric.buildActivity(GongJiaoXinxiActivity.class).setup().get());
		assertEquals("对不起，暂时没有资讯信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}
}
