/*
 * Dismisses the clear-data dialog and keeps the user's data.
 */
package cn.velnovex.edog;

import android.content.DialogInterface;

/** Leaves the user's data as it is. */
class ClearDataCancelListener implements DialogInterface.OnClickListener {
	private final CameraPerferences page;

	ClearDataCancelListener(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel also runs any OnCancelListener set on the dialog, unlike dismiss.
		dialog.cancel();
	}
}
