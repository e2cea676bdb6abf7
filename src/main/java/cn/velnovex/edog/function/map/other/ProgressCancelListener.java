/*
 * Sets pendingShare when the wait dialog is cancelled. ShareCallback reads that flag and then
 * skips both the share and the failure dialog.
 */
package cn.velnovex.edog.function.map.other;

import android.content.DialogInterface;

/** Cancelling the wait for the place's page: the share is dropped when the page comes. */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private final PoiDetailActivity activity;

	ProgressCancelListener(PoiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.pendingShare = true;
	}
}
