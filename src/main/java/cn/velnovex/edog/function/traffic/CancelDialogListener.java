/*
 * Handles a cancel of the loading dialog that DelayedLoadTask shows.
 */
package cn.velnovex.edog.function.traffic;

import android.content.DialogInterface;

/** Cancelling the loading of a board picture leaves the screen. */
class CancelDialogListener implements DialogInterface.OnCancelListener {
	private final MoreBoardDetailActivity activity;

	CancelDialogListener(MoreBoardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// stopped is set before leaving, so a picture that arrives later is dropped by
		// BoardDetailMessageHandler.
		activity.stopped = true;
		activity.exitWithAnimation();
	}
}
