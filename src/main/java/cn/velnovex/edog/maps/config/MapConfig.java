/*
 * Static flags shared across the process by the map screens. Only enabled is read from stored
 * settings, and only when the class first loads, so a later change to that setting is not seen
 * here unless the field is written.
 */
package cn.velnovex.edog.maps.config;

import cn.velnovex.edog.App;
import cn.velnovex.edog.tools.SettingPreferences;

/**
 * Settings the old screens read: enabled = keep the screen lit (the "lock_screen" setting, on by
 * default); the alert switches and the map's vertical offset that the settings screens set.
 */
public class MapConfig {
	public static boolean enabled = SettingPreferences.getSettingValue(App.appContext,
			SettingPreferences.KEY_LOCK_SCREEN, true);
	/**
	 * These switches start false and hold only what was last assigned at runtime; nothing here
	 * stores them.
	 */
	public static boolean speedAlertEnabled;
	public static boolean voiceAlertEnabled;
	public static boolean trafficEnabled;
	public static boolean cameraEnabled;
	public static boolean soundEnabled;
	public static boolean vibrateEnabled;
	/** Where the car sits on the map: 0 centred, -30 lower. */
	public static int mapViewOffset;
	/** The old map's voice: 1 speaks the navigation prompts, -1 is silent. */
	public static int voiceMode = 1;
	/** The waypoint the old map's route goes through next. */
	public static int wayPointIndex = 0;
}
