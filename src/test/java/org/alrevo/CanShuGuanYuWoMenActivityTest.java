/*
 * Goes from the start screen through logon and settings to the about page. It checks the version
 * label, then checks that the back image closes the page and returns to settings.
 */
package org.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velmenia.AppTestRunner;
import org.velmenia.R;
import org.velmenia.Screens;

@RunWith(AppTestRunner.class)
public class CanShuGuanYuWoMenActivityTest {

	@Test
	public void showsTheStoredVersionAndGoesBackToTheSettings() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Advances the main looper four seconds, so work the index screen delayed has run before
		// the logon screen is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Screens.next(index, LogonActivity.class);
		CanShuSheZhiActivity settings = Robolectric.buildActivity(CanShuSheZhiActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.contentList)).performItemClick(null, 10, 10);
		CanShuGuanYuWoMenActivity about = Screens.next(settings, CanShuGuanYuWoMenActivity.class);
		// The label joins a prefix with the stored version name.
		assertEquals("版本号:V1.0", ((TextView) about.findViewById(R.id.guanyuwomen_verson_textview)).getText().toString());
		about.findViewById(R.id.guanyuwomen_fanhui_image).performClick();
		assertTrue(about.isFinishing());
		Screens.next(about, CanShuSheZhiActivity.class);
	}
}
