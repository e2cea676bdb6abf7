/*
 * Whenever a dialog it is attached to is dismissed, by any route, PopupHelper.dismiss is called as
 * well.
 */
package cn.velnovex.edog.function.map;

import android.content.DialogInterface;

import cn.velnovex.edog.widget.PopupHelper;

/** A prompt over the report menu went: the menu goes with it. */
class DismissListener implements DialogInterface.OnDismissListener {
	DismissListener(HomeActivity activity) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PopupHelper.dismiss();
	}
}
