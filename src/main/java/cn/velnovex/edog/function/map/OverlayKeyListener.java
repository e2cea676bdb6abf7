/*
 * Key handler for a PopupWindow that dismisses the window on back and reports the key as consumed.
 */
package cn.velnovex.edog.function.map;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/** Back closes the guide of the page without a map. */
class OverlayKeyListener implements View.OnKeyListener {
	private final PopupWindow window;

	OverlayKeyListener(HomeActivity activity, PopupWindow window) {
		this.window = window;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			window.dismiss();
			return true;
		}
		// Every other key returns false, so normal key handling goes on.
		return false;
	}
}
