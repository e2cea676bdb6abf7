/*
 * Checks the voice-prompt page and the debug-parameter page. The voice-prompt choice lives in
 * static fields, MapConfigs.NAVI_PLAY_VOICE_TYPE and CTBNaviFragment.isPlayClientVoice, so the
 * test sets the type before building the page and reads the fields after each tap; the one visible
 * tick marks the current choice. The parameter page stores its switch in SettingPreferences and
 * stores the start city as a string picked from a dialog.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;

/** From the settings: the voice prompts to play, and the debug parameters. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndParamsSettingsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void settingsLeadToTheVoicePromptsWhichKeepOneChoiceTicked() {
		Application app = RuntimeEnvironment.getApplication();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.rl_sound_switch_item).performClick();
		assertEquals(SoundSwitchSettingsActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The static type carries over between tests and page builds, so it is reset to 0 first;
		// with 0, the page ticks rb_moninavi.
		MapConfigs.NAVI_PLAY_VOICE_TYPE = 0;
		SoundSwitchSettingsActivity sound = Robolectric.buildActivity(SoundSwitchSettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, sound.findViewById(R.id.rb_moninavi).getVisibility());

		sound.findViewById(R.id.rl_gpslog).performClick();
		// Tapping rl_gpslog sets the type to 2 and turns client voice off, and only its tick stays
		// visible.
		assertEquals(2, MapConfigs.NAVI_PLAY_VOICE_TYPE);
		assertEquals(false, CTBNaviFragment.isPlayClientVoice);
		assertEquals(View.VISIBLE, sound.findViewById(R.id.rb_gpslog).getVisibility());
		assertEquals(View.GONE, sound.findViewById(R.id.rb_moninavi).getVisibility());

		sound.findViewById(R.id.rl_innet_route).performClick();
		// rl_innet_route sets the type to 1 and hides the previous tick, so exactly one choice
		// stays ticked.
		assertEquals(1, MapConfigs.NAVI_PLAY_VOICE_TYPE);
		assertEquals(View.GONE, sound.findViewById(R.id.rb_gpslog).getVisibility());
	}

	@Test
	public void debugParametersAreStoredAndTheStartCityIsPickedFromTheList() {
		Application app = RuntimeEnvironment.getApplication();
		ModifyParamsSettingsActivity params = Robolectric.buildActivity(ModifyParamsSettingsActivity.class).setup().get();
		params.findViewById(R.id.rl_moninavi).performClick();
		// The read defaults to false, so a true result shows the tap stored true.
		assertTrue(SettingPreferences.getSettingValue(app, "moni_navi", false));
		assertTrue(((ToggleButton) params.findViewById(R.id.rb_moninavi)).isChecked());

		params.findViewById(R.id.bt_change_city).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the city list is 北京; the button then shows the name, and start_city stores a
		// comma-separated value that ends with the name.
		shadowOf(cities).clickOnItem(1);

		assertEquals("北京", ((Button) params.findViewById(R.id.bt_change_city)).getText().toString());
		assertEquals("116.397641,39.906361,北京", SettingPreferences.getSetStringValue(app, "start_city"));
	}
}
