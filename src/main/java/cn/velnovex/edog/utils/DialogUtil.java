/*
 * Holds a single static dialog. showConfirm dismisses the previous one before creating and showing
 * its own; dismiss clears the reference, so isShowing turns false. A positive duration posts a
 * delayed close on the main looper that acts only if the same dialog is still the current one.
 */
package cn.velnovex.edog.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The one dialog that the "function" screens show at a time (prompts, confirmations, progress).
 * A screen that goes away dismisses it (cn.velnovex.edog.common.BaseActivity.onDestroy).
 * A positive duration closes a prompt by itself after that many milliseconds.
 */
public class DialogUtil {

	/**
	 * Keeps a reference to the screen's context until dismiss runs.
	 */
	private static Dialog dialog;

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void dismiss() {
		// A second call finds null and does nothing.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/** A prompt with an OK button. */
	public static void show(Context context, String title, String message, int durationMs) {
		// Android's OK label with a null listener, so the one button just closes a cancelable
		// prompt.
		showConfirm(context, title, message, context.getString(android.R.string.ok), null, true, null, durationMs);
	}

	public static void showMessage(Context context, String title, String message, int durationMs) {
		show(context, title, message, durationMs);
	}

	/** A prompt with one button that calls listener (null: it only closes). */
	public static void showConfirm(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener, boolean cancelable,
			DialogInterface.OnDismissListener dismissListener, int durationMs) {
		// Replaces any dialog already up, keeping to one at a time.
		dismiss();
		final Dialog shown = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).setCancelable(cancelable).create();
		// dismissListener (null allowed) also runs on the timed close and on dismiss, since both
		// dismiss the dialog.
		shown.setOnDismissListener(dismissListener);
		dialog = shown;
		shown.show();
		if (durationMs > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// Identity check: if a 3000 ms prompt is replaced by another after 1 s, its
					// timer fires, sees a different dialog, and leaves the newer one up.
					if (dialog == shown) {
						dismiss();
					}
				}
			}, durationMs);
		}
	}
}
