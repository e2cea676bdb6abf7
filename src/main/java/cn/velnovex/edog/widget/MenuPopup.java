/*
 * Tracks a static PopupWindow: isShowing reports on it, and dismiss closes it and drops the
 * reference.
 */
package cn.velnovex.edog.widget;

import android.widget.PopupWindow;

/** The popup menu over a place's details, while it is shown (Back closes it first). */
public class MenuPopup {

	private static PopupWindow window;

	public static boolean isShowing() {
		return window != null && window.isShowing();
	}

	public static void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}
}
