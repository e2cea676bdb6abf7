/*
 * Each getInstance builds a new wrapper around the system vibrator and holds no other state.
 */
package cn.velnovex.edog.device;

import android.content.Context;
import android.os.Vibrator;

/** The phone's vibrator: a buzz to tell the driver something without a look at the screen. */
public class VibrateUtil {

	private final Vibrator vibrator;

	private VibrateUtil(Context context) {
		vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static VibrateUtil getInstance(Context context) {
		return new VibrateUtil(context);
	}

	/** Buzzes: kind 0 once (half a second), any other kind twice. */
	public void vibrate(int kind) {
		if (vibrator != null) {
			// Each pattern lists off/on times in ms from the start, and repeat -1 plays it once.
			// Any other kind gives 300 on, 200 off, 300 on.
			vibrator.vibrate(kind == 0 ? new long[] {0, 500} : new long[] {0, 300, 200, 300}, -1);
		}
	}
}
