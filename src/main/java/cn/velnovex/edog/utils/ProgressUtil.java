/*
 * Follows the same one-at-a-time pattern as DialogUtil for a ProgressDialog: showing replaces any
 * current dialog, and dismiss clears the static reference.
 */
package cn.velnovex.edog.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The one progress dialog of the "function" screens (a request running). */
public class ProgressUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		showCancelable(context, message, null);
	}

	/** Back cancels it and calls listener; without a listener it can't be cancelled. */
	public static void showCancelable(Context context, String message, DialogInterface.OnCancelListener listener) {
		// Dismissing first keeps two spinners from stacking.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// With no listener the dialog can't be cancelled, so Back leaves it up until dismiss is
		// called.
		dialog.setCancelable(listener != null);
		dialog.setOnCancelListener(listener);
		dialog.show();
	}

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
