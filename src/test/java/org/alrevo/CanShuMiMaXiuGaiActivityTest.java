/*
 * Tests the password change page against the runner's server. A success stores the new password
 * hash on the device and the plain new password on the server. A wrong old password, two different
 * new ones, an account the server refuses, or empty new passwords leave the stored hash unchanged.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class CanShuMiMaXiuGaiActivityTest {

	/**
	 * Logs a user in through preferences alone, then opens settings row 0, the password page.
	 */
	private static CanShuMiMaXiuGaiActivity page(String user) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		UserSessionApplication.setPreferences(c, "username", user);
		// Stores the hash of 123456 for this user, so the page accepts 123456 as the old password.
		UserSessionApplication.setPreferences(c, "password", UserSessionApplication.hashPassword(user, "123456"));
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.contentList)).performItemClick(null, 0, 0);
		return Screens.next(settings, CanShuMiMaXiuGaiActivity.class);
	}

	/**
	 * Fills the old, new and confirm fields in that order, then presses save.
	 */
	private static void change(CanShuMiMaXiuGaiActivity page, String old, String one, String two) {
		((EditText) page.findViewById(R.id.mimaxiugai_jiumima_edit)).setText(old);
		((EditText) page.findViewById(R.id.mimaxiugai_xinmima_edit)).setText(one);
		((EditText) page.findViewById(R.id.mimaxiugai_querenmima_edit)).setText(two);
		page.findViewById(R.id.mimaxiugai_baocun_button).performClick();
	}

	/**
	 * Finds the account's passWord column in the server's user table; returns null when the
	 * account has no row.
	 */
	private static String serverPassword(String account) {
		for (Map<String, String> u : AppTestRunner.server().rows("user")) {
			if (u.get("account").equals(account)) {
				return u.get("passWord");
			}
		}
		return null;
	}

	@Test
	public void thePasswordIsChangedOnTheServerAndStored() throws Exception {
		CanShuMiMaXiuGaiActivity page = page("13800000001");
		change(page, "123456", "111111", "111111");
		Screens.next(page, CanShuSheZhiActivity.class);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(UserSessionApplication.hashPassword("13800000001", "111111"),
				UserSessionApplication.getPreferences(page, "password"));
		// The server keeps the plain new password, while the device keeps its hash.
		assertEquals("111111", serverPassword("13800000001"));
	}

	@Test
	public void aWrongOldPasswordDifferingNewOnesAndARefusalChangeNothing() throws Exception {
		CanShuMiMaXiuGaiActivity page = page("13800000001");
		change(page, "000000", "111111", "111111");
		assertEquals("密码不正确，不能修改！", ShadowToast.getTextOfLatestToast());
		change(page, "123456", "111111", "222222");
		assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());

		// page() for this second account overwrites the stored user. The hash checked below is
		// therefore this account's, even though it is read through the first page.
		CanShuMiMaXiuGaiActivity unknown = page("13711112222");
		change(unknown, "123456", "111111", "111111");
		Screens.waitForToast("密码修改失败！");
		assertEquals(UserSessionApplication.hashPassword("13711112222", "123456"),
				UserSessionApplication.getPreferences(page, "password"));
		// The first account's server password is still 123456 after both rejected attempts.
		assertEquals("123456", serverPassword("13800000001"));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void twoEmptyNewPasswordsAreRefusedAndTheOldOneStillLogsIn() throws Exception {
		CanShuMiMaXiuGaiActivity page = page("13800000001");
		// The two empty new passwords match each other, yet the change is still refused.
		change(page, "123456", "", "");
		Screens.waitForToast("密码修改失败！");
		assertEquals(UserSessionApplication.hashPassword("13800000001", "123456"),
				UserSessionApplication.getPreferences(page, "password"));
		// Logging in with the old password still reaches the realtime line query screen.
		Screens.next(LogonActivityTest.logon("13800000001", "123456"), ShiShiXianLuChaXunActivity.class);
		assertEquals("用户登录成功！", ShadowToast.getTextOfLatestToast());
	}
}
