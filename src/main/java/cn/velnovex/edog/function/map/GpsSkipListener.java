/*
 * Dialog button handler that dismisses the dialog it was clicked in and starts nothing.
 */
package cn.velnovex.edog.function.map;

import android.content.DialogInterface;

/** Goes on without GPS. */
class GpsSkipListener implements DialogInterface.OnClickListener {
	GpsSkipListener(HomeActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
