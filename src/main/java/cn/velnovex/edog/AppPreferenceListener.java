/*
 * Reloads every AppSettings field from the context whenever any preference changes.
 */
package cn.velnovex.edog;

import android.content.Context;
import android.content.SharedPreferences;

import cn.velnovex.util.AppSettings;

/** A changed preference: the settings kept as fields are read again. */
public class AppPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	private final Context context;

	public AppPreferenceListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// The key is ignored, so one change reloads everything.
		AppSettings.loadConfig(context);
	}
}
