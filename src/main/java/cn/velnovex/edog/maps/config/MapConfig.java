package cn.velnovex.edog.maps.config;

import cn.velnovex.edog.App;
import cn.velnovex.edog.tools.SettingPreferences;

/** Settings the old screens read: enabled = keep the screen lit (the "lock_screen" setting, on by default). */
public class MapConfig {
	public static boolean enabled = SettingPreferences.getSettingValue(App.appContext,
			SettingPreferences.KEY_LOCK_SCREEN, true);
}
