/*
 * Keeps at most one activity's window holding the keep-screen-on flag: attach moves the flag from
 * any earlier screen to the new one, and detach clears it and forgets the screen.
 */
package cn.velnovex.edog.util;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/** Keeps the screen lit while an old screen is in front (MapConfig.enabled), or stops doing so. */
public class DisplayUtils {
	/**
	 * Held weakly so a finished screen isn't kept in memory; if it has been collected, detach just
	 * skips the clear.
	 */
	private static WeakReference<Activity> attached;

	public static void attach(Activity activity) {
		detach();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		attached = new WeakReference<Activity>(activity);
	}

	public static void detach() {
		Activity activity = attached == null ? null : attached.get();
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		attached = null;
	}
}
