/*
 * Tests the recommended apps page. The list loads from the runner's server, and tapping a row
 * toggles its details. The download icon asks for confirmation, saves the APK into the files
 * folder and starts an install view. The remaining tests cover a failed download and an empty
 * list.
 */
package org.alrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;

@RunWith(AppTestRunner.class)
public class CanShuXinPinTuiJianActivityTest {

	/**
	 * Row 9 of settings opens this page.
	 */
	private static CanShuXinPinTuiJianActivity page() throws Exception {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.contentList)).performItemClick(null, 9, 9);
		return Screens.next(settings, CanShuXinPinTuiJianActivity.class);
	}

	/**
	 * Waits until the newest alert has the given title, clicks the button, then idles the main
	 * looper so the click's handlers run.
	 */
	private static void press(String title, int button) throws Exception {
		Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A row counts as expanded only when both its detail layout and its download icon are visible.
	 */
	private static boolean open(View row) {
		return row.findViewById(R.id.mainlist_content_relativelayout).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.xin_pin_tui_jian_xiang_mu_xia_zai_imageview).getVisibility() == View.VISIBLE;
	}

	@Test
	public void appsAreListedAndOneIsDownloadedAndOfferedForInstall() throws Exception {
		CanShuXinPinTuiJianActivity page = page();
		ListView list = page.findViewById(R.id.can_shu_xin_pin_tui_jian_content_listview);
		Screens.waitUntil(() -> list.getAdapter() != null);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("大庆天气", text(first, R.id.xin_pin_tui_jian_xiang_mu_ming_cheng_textview));
		assertEquals("大庆出租车", text(list.getAdapter().getView(1, null, list),
				R.id.xin_pin_tui_jian_xiang_mu_ming_cheng_textview));
		assertFalse(open(first));

		// A click expands only row 0, and a second click collapses it again.
		list.performItemClick(null, 0, 0);
		first = list.getAdapter().getView(0, null, list);
		assertTrue(open(first));
		assertFalse(open(list.getAdapter().getView(1, null, list)));
		assertEquals("大庆市气象服务中心", text(first, R.id.xin_pin_tui_jian_kai_fa_shang_textview));
		list.performItemClick(null, 0, 0);
		assertFalse(open(list.getAdapter().getView(0, null, list)));

		list.performItemClick(null, 0, 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.xin_pin_tui_jian_xiang_mu_xia_zai_imageview).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("大庆天气"));
		// Confirming 软件下载 starts the download; 下载完成 is then confirmed the same way.
		press("软件下载", DialogInterface.BUTTON_POSITIVE);
		press("下载完成", DialogInterface.BUTTON_POSITIVE);
		File apk = new File(page.getFilesDir(), "DaqingTianQi.apk");
		// The saved file must match the stub APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/VelmeNia/apps/DaqingTianQi.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// The saved APK must be readable by other users.
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
		// The install request is ACTION_VIEW with the APK MIME type and the saved file's path, and
		// the page then finishes.
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aFailedDownloadClosesItsProgressAndSaysSo() throws Exception {
		CanShuXinPinTuiJianActivity page = page();
		ListView list = page.findViewById(R.id.can_shu_xin_pin_tui_jian_content_listview);
		Screens.waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.xin_pin_tui_jian_xiang_mu_xia_zai_imageview).performClick();
		// The server is stopped after the icon tap but before the confirmation, so the download
		// itself fails.
		AppTestRunner.server().stop();
		press("软件下载", DialogInterface.BUTTON_POSITIVE);
		Screens.waitForToast("下载失败，请稍后重试！");
		// The progress dialog is closed and the page stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.isFinishing());
	}

	@Test
	public void withoutAppsItSaysSo() throws Exception {
		// With the server's app table empty, the page shows a toast and hides the duqushuju view.
		AppTestRunner.server().rows("app").clear();
		CanShuXinPinTuiJianActivity page = page();
		Screens.waitForToast("暂无新项目推荐！");
		assertEquals(View.GONE, page.findViewById(R.id.duqushuju).getVisibility());
	}
}
