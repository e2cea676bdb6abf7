package cn.velnovex.edog.utils;

import android.app.Dialog;

/**
 * The one dialog that the "function" screens show at a time (prompts, confirmations, progress).
 * A screen that goes away dismisses it (cn.velnovex.edog.common.BaseActivity.onDestroy).
 */
public class DialogUtil {

	private static Dialog dialog;

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
