/*
 * Keeps at most one progress dialog, in a static field shared by every screen that calls it.
 */
package cn.velnovex.edog.msgbox;

import android.content.Context;

import cydelor.group.utils.ProgressDialogUtils;

/** The one waiting box of the old screens (a ProgressDialogUtils): show while a request runs, dismiss when it answers. */
public class MessageBox {
	private static ProgressDialogUtils dialog;

	public static void show(Context context, String text) {
		// Any box still open is closed first, so a second show never leaves an earlier dialog on
		// screen with no reference to it.
		dismiss();
		dialog = new ProgressDialogUtils(context, text, null);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
