/*
 * Checks the e-dog alert page and the help page under Robolectric. Alert rows store their switches
 * through SettingPreferences, so a second page, built after the first is destroyed, shows the
 * stored values. Turning every alert off also clears the camera_all setting. External storage is
 * reported as mounted before each test.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.testing.SandboxStorage;

/** The e-dog alert switches, and the help page (functions and questions). */
@RunWith(RobolectricTestRunner.class)
public class ElecEyeSettingsActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aTappedAlertRowIsStoredAndShownOnTheNextVisit() {
		ActivityController<ElecEyeSettingsActivity> first = Robolectric.buildActivity(ElecEyeSettingsActivity.class).setup();
		ElecEyeSettingsActivity page = first.get();
		// The speed-limit switch starts checked when nothing has been stored.
		assertTrue(((ToggleButton) page.findViewById(R.id.rb_speedlimit)).isChecked());

		page.findViewById(R.id.rl_speedlimit).performClick();
		// The read passes a default of true, so a false result shows the tap stored an explicit
		// false rather than leaving the key unset.
		assertFalse(SettingPreferences.getSettingValue(page, "speed_limit", true));
		// The first page is destroyed before the second is built, so the second one's state can
		// only come from storage.
		first.pause().stop().destroy();

		ElecEyeSettingsActivity again = Robolectric.buildActivity(ElecEyeSettingsActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.rb_speedlimit)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.rb_illegalpictures)).isChecked());
	}

	@Test
	public void allAlertsOffClearsTheCameraSwitch() {
		ElecEyeSettingsActivity page = Robolectric.buildActivity(ElecEyeSettingsActivity.class).setup().get();
		page.findViewById(R.id.rl_speedlimit).performClick();
		// While one alert is still on, camera_all reads true.
		assertTrue(SettingPreferences.getSettingValue(page, "camera_all", true));
		page.findViewById(R.id.rl_illegalpictures).performClick();

		// camera_all goes false only after the second row is tapped off as well.
		assertFalse(SettingPreferences.getSettingValue(page, "camera_all", true));
	}

	@Test
	public void theHelpPageShowsTheBundledQuestions() {
		FunctionAndQuestionActivity help = Robolectric.buildActivity(FunctionAndQuestionActivity.class).setup().get();
		WebView web = (WebView) help.findViewById(R.id.webView);
		// The help page loads help.html from the bundled assets into its WebView.
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(help.getString(R.string.str_title_help),
				((android.widget.TextView) help.findViewById(R.id.title_view)).getText().toString());
		// The back button finishes the activity.
		help.findViewById(R.id.btn_back).performClick();
		assertTrue(help.isFinishing());
	}
}
