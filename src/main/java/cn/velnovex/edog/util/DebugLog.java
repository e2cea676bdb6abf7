/*
 * Thin wrappers over android.util.Log: log, info and debug write under the shared tag, and the
 * two-argument log under the caller's own tag.
 */
package cn.velnovex.edog.util;

import android.util.Log;

/** Debug lines of the old screens and BaseService. */
public class DebugLog {
	private static final String TAG = "edog";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
