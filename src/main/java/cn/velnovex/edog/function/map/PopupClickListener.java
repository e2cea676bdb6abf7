/*
 * Dismisses the activity's popupWindow and stores show_guide=false in App.preferences.
 */
package cn.velnovex.edog.function.map;

import android.view.View;

import cn.velnovex.edog.App;

/** A tap closes the map screen's guide; it is not shown again. */
class PopupClickListener implements View.OnClickListener {
	private final HomeActivity activity;

	PopupClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		// commit writes synchronously, so the flag is saved before the click returns.
		App.preferences.edit().putBoolean("show_guide", false).commit();
	}
}
