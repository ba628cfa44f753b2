/*
 * Tests the login screen against the stub server. logon() builds the screen, types a phone number
 * and a password, and presses the login button. It is package-private so other tests can reuse it.
 * The first test checks what a successful login stores: preferences, a hashed password, the lines
 * table and one login row on the server. The second checks that a wrong password, an unknown
 * number and malformed numbers are refused, leaving no stored user and no login rows.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.dramevik.LinesBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class LogonActivityTest {

	static LogonActivity logon(String name, String password) {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((EditText) logon.findViewById(R.id.logon_name_edittext)).setText(name);
		((EditText) logon.findViewById(R.id.logon_password_edittext)).setText(password);
		logon.findViewById(R.id.logon_logon_button).performClick();
		return logon;
	}

	@Test
	public void aUserLogsInAndTheLinesAreLoaded() throws Exception {
		LogonActivity logon = logon("13800000001", "123456");
		Screens.next(logon, ShiShiXianLuChaXunActivity.class);
		assertEquals("用户登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", UserSessionApplication.getPreferences(logon, "userid"));
		assertEquals("13800000001", UserSessionApplication.getPreferences(logon, "username"));
		// The stored password must equal hashPassword of the name and password, and must not
		// contain the raw password.
		assertEquals(UserSessionApplication.hashPassword("13800000001", "123456"),
				UserSessionApplication.getPreferences(logon, "password"));
		assertFalse(UserSessionApplication.getPreferences(logon, "password").contains("123456"));
		DatabaseHelper db = new DatabaseHelper(logon);
		Screens.waitUntil(() -> new UserSessionApplication()
				.LinesBeanshowItems("SELECT * FROM GJ_MT_Lines", null, 7, db).size() == 4);
		LinesBean first = (LinesBean) new UserSessionApplication()
				.LinesBeanshowItems("SELECT * FROM GJ_MT_Lines WHERE LineName=?", new String[] { "1" }, 7, db).get(0);
		assertEquals("萨尔图站", first.getStartStationName());
		Screens.waitUntil(() -> AppTestRunner.server().rows("login").size() == 1);
	}

	@Test
	public void wrongPasswordsUnknownNumbersAndBadNumbersAreRefused() throws Exception {
		LogonActivity logon = logon("13800000001", "000000");
		// A wrong password is answered by the server, so its toast is waited for. The waiting
		// panel must be hidden afterwards.
		Screens.waitForToast("输入密码有误！");
		assertEquals(View.GONE, logon.findViewById(R.id.dengdai).getVisibility());

		logon("13711112222", "123456");
		Screens.waitForToast("用户登录失败！");

		// These inputs are refused before any request: ten digits, a first digit other than 1, and
		// a letter in the number.
		for (String bad : new String[] { "1380000000", "23800000001", "1380000000a" }) {
			// The toast record is reset so the latest toast can only come from this attempt.
			ShadowToast.reset();
			LogonActivity refused = logon(bad, "123456");
			assertEquals("亲，您输入的手机号不对喔！", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, refused.findViewById(R.id.dengdai).getVisibility());
			assertNull(shadowOf(refused).getNextStartedActivity());
		}
		assertEquals("", UserSessionApplication.getPreferences(logon, "username"));
		// None of the refused attempts may store a username or add a login row.
		assertTrue(AppTestRunner.server().rows("login").isEmpty());
	}
}
