/*
 * Maps a duration in ms onto Android's two toast lengths and shows the text, or the string
 * resource, through the application context.
 */
package cn.velnovex.edog.util;

import android.widget.Toast;

import cn.velnovex.edog.App;

/** Toasts of the old screens, shown through the app's toast (cydelor.group.utils.ToastUtil); duration in ms. */
public class ToastUtil {

	public static void show(String text, int durationMs) {
		cydelor.group.utils.ToastUtil.showToast(App.appContext, text, length(durationMs));
	}

	public static void show(int textRes, int durationMs) {
		cydelor.group.utils.ToastUtil.showToast(App.appContext, textRes, length(durationMs));
	}

	/**
	 * Android toasts have only two lengths: 2000 ms or more gives LENGTH_LONG, so 3500 is long and
	 * 1500 is short.
	 */
	private static int length(int durationMs) {
		return durationMs >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
