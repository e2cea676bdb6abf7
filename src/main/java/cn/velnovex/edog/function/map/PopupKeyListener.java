/*
 * Key handler matching PopupClickListener: on back it dismisses popupWindow and saves
 * show_guide=false.
 */
package cn.velnovex.edog.function.map;

import android.view.KeyEvent;
import android.view.View;

import cn.velnovex.edog.App;

/** Back closes the map screen's guide; it is not shown again. */
class PopupKeyListener implements View.OnKeyListener {
	private final HomeActivity activity;

	PopupKeyListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Non-back keys are left unhandled for the usual dispatch.
			return false;
		}
		activity.popupWindow.dismiss();
		App.preferences.edit().putBoolean("show_guide", false).commit();
		// Returning true consumes the back key, so it is not passed on.
		return true;
	}
}
