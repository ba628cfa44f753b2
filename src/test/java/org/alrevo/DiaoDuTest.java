/*
 * Tests the side menu held in a SlidingLayout on the main, trip, news and settings screens.
 * menuTo() toggles the menu with a screen's menu image, checks that the title row starts nothing,
 * then taps a row and returns the screen it opens. tap() sends a real down and up touch at a
 * view's centre, and swipe() sends a horizontal drag. Both go through touch dispatch rather than
 * performClick, so the sliding layout's own touch handling is what gets tested.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.custom.SlidingLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;
import org.velmenia.UserSessionApplication;

/** The side menu (DiaoDu, SlidingLayout) on the main, trip, news and settings screens. */
@RunWith(AppTestRunner.class)
public class DiaoDuTest {

	@Before
	public void storedUser() {
		String[] user = { "userid", "1", "username", "13800000001", "password", "123456", "mobileType", "0",
				"accoutType", "0" };
		for (int i = 0; i < user.length; i += 2) {
			UserSessionApplication.setPreferences(RuntimeEnvironment.getApplication(), user[i], user[i + 1]);
		}
	}

	/**
	 * The menu must start hidden. One click opens it, a second closes it, and a third leaves it
	 * open for the row taps.
	 */
	private static <T extends Activity> T menuTo(Activity screen, int menuImage, int row, Class<T> next)
			throws Exception {
		SlidingLayout sliding = screen.findViewById(R.id.slidingLayout);
		assertFalse(sliding.isLeftLayoutVisible());
		screen.findViewById(menuImage).performClick();
		assertTrue(sliding.isLeftLayoutVisible());
		screen.findViewById(menuImage).performClick();
		assertFalse(sliding.isLeftLayoutVisible());
		screen.findViewById(menuImage).performClick();
		ListView menu = screen.findViewById(R.id.lv_set);
		// Row 0 is the title row and must start no activity.
		shadowOf(menu).performItemClick(0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(menu).performItemClick(row);
		return Screens.next(screen, next);
	}

	@Test
	public void theMenuSlidesInAndOutAndItsRowsOpenTheFourScreens() throws Exception {
		ShiShiXianLuChaXunActivity main = Robolectric.buildActivity(ShiShiXianLuChaXunActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.lv_set);
		// Rows 1 to 4 are the ones used below: 2 opens the trip screen, 3 the news screen, 4 the
		// settings screen and 1 the main screen.
		String[] rows = { "掌中大庆-公交查询系统", "站点实时查询", "出行线路规划", "公交信息查询", "系统参数设置" };
		assertEquals(rows.length, menu.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], menu.getAdapter().getItem(i));
		}
		ChuXingGuiHuaShezhiActivity trip = menuTo(main, R.id.menuButton, 2, ChuXingGuiHuaShezhiActivity.class);
		GongJiaoXinxiActivity news = menuTo(trip, R.id.chuxingguihua_menu_image, 3, GongJiaoXinxiActivity.class);
		// The news screen's loading panel must be gone before its menu is used.
		Screens.waitUntil(() -> news.findViewById(R.id.duqushuju).getVisibility() == View.GONE);
		CanShuSheZhiActivity settings = menuTo(news, R.id.menuButton, 4, CanShuSheZhiActivity.class);
		menuTo(settings, R.id.menuButton, 1, ShiShiXianLuChaXunActivity.class);
	}

	@Test
	public void withoutANetworkTheMainScreenShowsItsPanelWhichTheUserCanReachAndClose() {
		ShiShiXianLuChaXunActivity main = Robolectric.buildActivity(ShiShiXianLuChaXunActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the trip row show the check-net panel instead of
		// starting a screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		SlidingLayout sliding = main.findViewById(R.id.slidingLayout);
		tap(main, R.id.menuButton);
		assertTrue(sliding.isLeftLayoutVisible());
		shadowOf((ListView) main.findViewById(R.id.lv_set)).performItemClick(2);
		View panel = main.findViewById(R.id.xianluchaxun_checknet_relativelayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
		// The first tap closes the menu, after which the panel's own button is reachable and hides
		// the panel.
		tap(main, R.id.menuButton);
		assertFalse(sliding.isLeftLayoutVisible());
		tap(main, R.id.xianluchaxun_checknet_button);
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** A finger's tap, delivered through the window at the middle of the view as it is laid out. */
	private static void tap(Activity a, int id) {
		// Idling first lets layout finish, so the view's window position and size are real before
		// the centre is computed.
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.findViewById(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// For example, a view placed at (0, 40) and sized 100 by 60 is tapped at (50, 70).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLongSwipeOnTheListSlidesTheMenuAndAShortOneDoesNot() {
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		SlidingLayout sliding = settings.findViewById(R.id.slidingLayout);
		View list = settings.findViewById(R.id.contentList);
		// Per these checks, a 100-pixel drag to the right leaves the menu shut, while 200 pixels
		// opens it. Once open, a short drag keeps it open, and a 200-pixel drag to the left closes
		// it.
		swipe(list, 100);
		assertFalse(sliding.isLeftLayoutVisible());
		swipe(list, 200);
		assertTrue(sliding.isLeftLayoutVisible());
		swipe(list, 100);
		assertTrue(sliding.isLeftLayoutVisible());
		swipe(list, -200);
		assertFalse(sliding.isLeftLayoutVisible());
	}

	/**
	 * Only a down and an up event 50 ms apart are sent, with no move events between them. Both are
	 * at y 300 and the up is shifted by dx.
	 */
	private static void swipe(View list, float dx) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
	}
}
