/*
 * Tests the start screen, IndexActivity, against the stub server. start() builds it and advances
 * the main looper by four seconds so timed work can run. The tests cover where it sends a new user
 * or a stored user, whether lines are loaded, the daily login record, the update dialog with
 * download and install, panels shown when the server or network is missing, the downloadable start
 * image, and a notice about newer news. dialog() waits for an alert with a given title, and
 * press() taps one of its buttons.
 */
package org.alrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.garvenex.Constant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.obtelix.IndexXianLuGengXinThread;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.util.ShowTime;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

@RunWith(AppTestRunner.class)
public class IndexActivityTest {

	private static IndexActivity start() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Four seconds of virtual time lets delayed steps on the main looper run, such as moving
		// on to the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return index;
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String pref(String key) {
		return UserSessionApplication.getPreferences(app(), key);
	}

	private static void storeUser(String messageId) {
		String[] kv = { "userid", "1", "username", "13800000001", "password", "123456", "mobileType", "0",
				"accoutType", "0", "messageId", messageId };
		for (int i = 0; i < kv.length; i += 2) {
			UserSessionApplication.setPreferences(app(), kv[i], kv[i + 1]);
		}
	}

	private static AlertDialog dialog(String title) throws Exception {
		// The title check keeps an older dialog from matching while the wanted one has not been
		// shown yet.
		Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewUserGoesToTheLogin() throws Exception {
		Screens.next(start(), LogonActivity.class);
		// The app's version name is stored under the key verson, spelled as the app spells it.
		assertEquals("1.0", pref("verson"));
	}

	@Test
	public void aStoredUserWithLinesIsLoggedOnceADayAndGoesToTheLines() throws Exception {
		storeUser("26");
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).create().get();
		// Running IndexXianLuGengXinThread synchronously fills the lines table first, so the
		// stored user counts as having lines.
		new IndexXianLuGengXinThread(new DatabaseHelper(logon), logon).run();
		// The list is read live, so it reflects rows that the server adds later.
		List<Map<String, String>> logins = AppTestRunner.server().rows("login");
		Screens.next(start(), ShiShiXianLuChaXunActivity.class);
		Screens.waitUntil(() -> logins.size() == 1);
		assertEquals("1", logins.get(0).get("userId"));
		// The login day is stored in the format of ShowTime.ymd, so a second start on the same day
		// must not log in again.
		assertEquals(new ShowTime().ymd(), pref("userLogTime"));

		Screens.next(start(), ShiShiXianLuChaXunActivity.class);
		// A fixed pause gives any second login a chance to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(1, logins.size());
	}

	@Test
	public void aStoredUserWithoutLinesIsClearedAndGoesToTheLogin() throws Exception {
		storeUser("26");
		Screens.next(start(), LogonActivity.class);
		// With no lines stored, every user key is reset to an empty string and nothing is logged.
		for (String key : new String[] { "userid", "username", "password", "mobileType", "accoutType" }) {
			assertEquals("", pref(key));
		}
		assertTrue(AppTestRunner.server().rows("login").isEmpty());
	}

	@Test
	public void aNewerVersionIsOfferedAndCanBePutOff() throws Exception {
		// Raising the server's verCode above this build's version makes the update dialog appear.
		AppTestRunner.server().rows("version").get(0).put("verCode", "2");
		AppTestRunner.server().rows("version").get(0).put("verName", "2.0");
		IndexActivity index = start();
		AlertDialog update = dialog("软件更新");
		String text = shadowOf(update).getMessage().toString();
		assertTrue(text, text.startsWith("当前版本： V1.0\n发现新版本：V2.0\n实时公交查询、线路站点收藏、公交资讯。"));
		press(update, DialogInterface.BUTTON_NEGATIVE);
		Screens.next(index, LogonActivity.class);
	}

	@Test
	public void anUpdateIsDownloadedAndInstalledOrCancelled() throws Exception {
		AppTestRunner.server().rows("version").get(0).put("verCode", "2");
		storeUser("26");
		IndexActivity index = start();
		press(dialog("软件更新"), DialogInterface.BUTTON_POSITIVE);
		AlertDialog done = dialog("下载完成");
		assertEquals("是否安装新的应用", shadowOf(done).getMessage().toString());
		press(done, DialogInterface.BUTTON_POSITIVE);
		// Accepting the download and then the install copies the stub APK byte for byte into the
		// app's files directory. The copy is made readable by others, and an ACTION_VIEW intent
		// with the package-archive type points at it.
		File apk = new File(index.getFilesDir(), "VelmeNia.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/VelmeNia/apk/VelmeNia.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The stored username is cleared and the start screen finishes when the installer starts.
		assertEquals("", pref("username"));
		assertTrue(index.isFinishing());

		// Resetting the shadow dialogs stops dialog() from returning the previous run's alerts.
		ShadowAlertDialog.reset();
		IndexActivity again = start();
		press(dialog("软件更新"), DialogInterface.BUTTON_POSITIVE);
		// Declining the install finishes the screen without starting anything.
		press(dialog("下载完成"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aFailedUpdateDownloadClosesItsProgressAndShowsTheServerPanel() throws Exception {
		AppTestRunner.server().rows("version").get(0).put("verCode", "2");
		IndexActivity index = start();
		AlertDialog update = dialog("软件更新");
		// The server is stopped after the dialog is shown but before the download starts. This
		// makes the download fail, which must close its progress dialog and show the server panel.
		AppTestRunner.server().stop();
		press(update, DialogInterface.BUTTON_POSITIVE);
		View panel = index.findViewById(R.id.index_server_relativelayout);
		Screens.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutServerOrNetworkAPanelShowsAndItsButtonCloses() throws Exception {
		AppTestRunner.server().stop();
		IndexActivity index = start();
		View panel = index.findViewById(R.id.index_server_relativelayout);
		Screens.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		index.findViewById(R.id.index_server_button).performClick();
		assertTrue(index.isFinishing());

		// With no active network, the check-net panel replaces the flow and the skip image is
		// hidden. Its button finishes the screen without starting another.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		IndexActivity offline = start();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.xianluchaxun_checknet_relativelayout).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.dian_ji_tiao_guo_imageview).getVisibility());
		offline.findViewById(R.id.xianluchaxun_checknet_button).performClick();
		assertTrue(offline.isFinishing());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void theStartImageIsDownloadedShownNextTimeAndRemoved() throws Exception {
		// An image value of 2 makes the start screen download qidong.png into Constant.imagePath.
		// The wait ends when the file reaches the stub file's length.
		AppTestRunner.server().rows("image").get(0).put("image", "2");
		File image = new File(Constant.imagePath, "qidong.png");
		long size = new File("stubs/server/files/VelmeNia/images/qidong.png").length();
		start();
		Screens.waitUntil(() -> image.length() == size);
		assertEquals("2", pref("changeimage"));
		assertEquals("qidong.png", pref("filename"));
		ImageView shown = start().findViewById(R.id.imageView1);
		// The next start shows the downloaded image. A width of 4 matches the stub PNG file.
		assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		// Setting the value back to 1 deletes the file and clears the stored filename.
		AppTestRunner.server().rows("image").get(0).put("image", "1");
		start();
		Screens.waitUntil(() -> !image.exists());
		assertEquals("1", pref("changeimage"));
		assertEquals("", pref("filename"));
	}

	@Test
	public void aStoredUserIsToldOfNewerNewsAndTheNoticeOpensTheNews() throws Exception {
		// The stored messageId 20 is below the server's newest id 26, so the notice counts 26 - 20
		// = 6 new items.
		storeUser("20");
		start();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您有6新资讯！", n.tickerText.toString());
		assertEquals("您有6新资讯！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notice's pending intent must open the news screen.
		assertEquals(GongJiaoXinxiActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNoticeWithoutNewerNewsOrAStoredUser() throws Exception {
		// The first start with messageId 26 finds nothing newer. It also clears the user, because
		// no lines are stored, so the second start runs without a stored user.
		storeUser("26");
		Screens.next(start(), LogonActivity.class);
		UserSessionApplication.setPreferences(app(), "messageId", "");
		Screens.next(start(), LogonActivity.class);
		// Both the pause and the idle give background work time to post a notice before the
		// absence is asserted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
