/*
 * Shows the offline-map prompt by asking LaunchOLMap to check for updated or paused cities.
 */
package cn.velnovex.edog.offlinemap;

import android.content.Context;

import com.norveren.app.offlinemap.LaunchOLMap;

/**
 * The offline-map prompt on a screen: offers the cities whose maps have an update, else the
 * downloads left unfinished (the main map's prompt, LaunchOLMap). data is what the screen that
 * asked for it handed over; the engine's own city lists decide what is offered.
 */
public class OfflineMapPrompt {
	private final Context context;

	private OfflineMapPrompt(Context context) {
		this.context = context;
	}

	/**
	 * data is ignored.
	 */
	public static OfflineMapPrompt create(Context context, Object data) {
		return new OfflineMapPrompt(context);
	}

	public void show() {
		LaunchOLMap.getInstance(context).isUpdateOrPauseCity(context);
	}
}
