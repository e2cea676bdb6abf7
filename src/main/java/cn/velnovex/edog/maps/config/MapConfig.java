package cn.velnovex.edog.maps.config;

import cn.velnovex.edog.App;
import cn.velnovex.edog.tools.SettingPreferences;

/** Settings the old screens read: enabled = keep the screen lit (the "lock_screen" setting, on by default). */
public class MapConfig {
	public static boolean enabled = SettingPreferences.getSettingValue(App.appContext,
			SettingPreferences.KEY_LOCK_SCREEN, true);
	/** The old map's voice: 1 speaks the navigation prompts, -1 is silent. */
	public static int voiceMode = 1;
	/** The waypoint the old map's route goes through next. */
	public static int wayPointIndex = 0;
}
