/*
 * Tests the settings list: the labels and their order, which page each row opens, the display-mode
 * row, and the change-user row that clears the stored session. Before each test, a logged-in user
 * is written into preferences from USER.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class CanShuSheZhiActivityTest {
	/**
	 * Flattened pairs: each even index is a preference key and the odd index after it is its
	 * value.
	 */
	private static final String[] USER = { "userid", "1", "username", "13800000001", "password", "123456",
			"mobileType", "0", "accoutType", "0", "messageId", "26" };
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void storedUser() {
		for (int i = 0; i < USER.length; i += 2) {
			UserSessionApplication.setPreferences(app, USER[i], USER[i + 1]);
		}
	}

	private static ListView rows(CanShuSheZhiActivity settings) {
		return settings.findViewById(R.id.contentList);
	}

	private static String row(CanShuSheZhiActivity settings, int i) {
		// Each adapter item is a String array whose first element is the row label.
		return ((String[]) rows(settings).getAdapter().getItem(i))[0];
	}

	private static String click(CanShuSheZhiActivity settings, int i) {
		shadowOf(rows(settings)).performItemClick(i);
		// Returns the class name of the activity the click started, or null if it started none.
		Intent next = shadowOf(settings).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theRowsAreInOrderAndEachOpensItsPage() {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		// Rows labelled "" are separators.
		String[] names = { "密码修改", "用户更换", "", "站点显示", "离线地图", "", "线路更新", "意见反馈", "", "新品推荐", "关于我们" };
		assertEquals(names.length, rows(settings).getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], row(settings, i));
		}
		Class<?>[] pages = { CanShuMiMaXiuGaiActivity.class, null, null, null, CanShuLiXianDiTuActivity.class, null,
				CanShuXianLuGengXinActivity.class, CanShuYiJianFanKuiActivity.class, null, CanShuXinPinTuiJianActivity.class,
				CanShuGuanYuWoMenActivity.class };
		// Rows 1 and 3 change stored state, so they are tested separately. Separators 2, 5 and 8
		// must open nothing.
		for (int i : new int[] { 0, 2, 4, 5, 6, 7, 8, 9, 10 }) {
			assertEquals("row " + i, pages[i] == null ? null : pages[i].getName(), click(settings, i));
		}
	}

	@Test
	public void theDisplayRowSwitchesTheStoredModeAndItsText() {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		// Row 3 starts no activity. It sets xianshifangshi to "1" and relabels itself. A new
		// settings screen shows the same label, so the label comes from the stored mode.
		assertNull(click(settings, 3));
		assertEquals("1", UserSessionApplication.getPreferences(app, "xianshifangshi"));
		assertEquals("地图显示", row(settings, 3));
		assertEquals("地图显示", row(Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get(), 3));
		// A second click sets the mode back to "0".
		click(settings, 3);
		assertEquals("0", UserSessionApplication.getPreferences(app, "xianshifangshi"));
		assertEquals("站点显示", row(settings, 3));
	}

	@Test
	public void changingTheUserClearsTheStoredUserAndStartsAgain() {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		// The change-user row restarts at IndexActivity.
		assertEquals(IndexActivity.class.getName(), click(settings, 1));
		for (int i = 0; i < USER.length; i += 2) {
			// The key is the failure message; every stored USER value must now be "".
			assertEquals(USER[i], "", UserSessionApplication.getPreferences(app, USER[i]));
		}
	}
}
