/*
 * Drives the feedback screen under Robolectric with the stub server from AppTestRunner. page()
 * stores a user, opens the settings screen and taps one of its rows to reach the screen. send()
 * fills the content and mail boxes, then presses the confirm button. The tests check what the
 * server keeps, which boxes are cleared and which toast appears, first with the server running and
 * then after it is stopped.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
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
public class CanShuYiJianFanKuiActivityTest {

	private static CanShuYiJianFanKuiActivity page() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The id and name stored here are what the kept server row is later compared against, in
		// its userId and name columns.
		UserSessionApplication.setPreferences(c, "userid", "1");
		UserSessionApplication.setPreferences(c, "username", "13800000001");
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.contentList)).performItemClick(null, 7, 7);
		return Screens.next(settings, CanShuYiJianFanKuiActivity.class);
	}

	private static EditText send(CanShuYiJianFanKuiActivity page, String content, String mail) {
		EditText neirong = page.findViewById(R.id.yijianfankui_neirong_edit);
		neirong.setText(content);
		((EditText) page.findViewById(R.id.yijianfankui_youxiang_edit)).setText(mail);
		page.findViewById(R.id.yijianfankui_queding_button).performClick();
		// Returns the content box so a caller can check afterwards whether the screen cleared or
		// kept its text.
		return neirong;
	}

	@Test
	public void feedbackIsKeptByTheServerAndTheFieldsAreCleared() throws Exception {
		CanShuYiJianFanKuiActivity page = page();
		EditText neirong = send(page, "12路早高峰太挤", "rider@example.com");
		Screens.waitForToast("意见反馈成功，谢谢您的支持！");
		assertEquals("", neirong.getText().toString());
		assertEquals("", ((EditText) page.findViewById(R.id.yijianfankui_youxiang_edit)).getText().toString());
		// The upload panel must be hidden again once the reply has been handled.
		assertEquals(View.GONE, page.findViewById(R.id.yijianfankui_shujushangchuan_rela).getVisibility());
		Map<String, String> kept = AppTestRunner.server().rows("feedback").get(0);
		assertEquals("1", kept.get("userId"));
		assertEquals("13800000001", kept.get("name"));
		assertEquals("12路早高峰太挤", kept.get("neirong"));
		assertEquals("rider@example.com", kept.get("youxiang"));
	}

	@Test
	public void emptyFeedbackIsNotSentAndAFailureSaysSo() throws Exception {
		CanShuYiJianFanKuiActivity page = page();
		send(page, "", "rider@example.com");
		// An empty content is refused before anything is sent, so the toast is already the latest
		// one without any wait.
		assertEquals("亲，请填写您的意见噢！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.yijianfankui_shujushangchuan_rela).getVisibility());

		// With the server stopped, the next send fails: the content box must keep its text and no
		// feedback row may exist.
		AppTestRunner.server().stop();
		EditText neirong = send(page, "车太挤", "");
		Screens.waitForToast("意见反馈失败，继续努力吧！");
		assertEquals("车太挤", neirong.getText().toString());
		assertTrue(AppTestRunner.server().rows("feedback").isEmpty());
	}
}
