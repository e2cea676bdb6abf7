/*
 * One listener serves two kinds of check. Each constructor fills one field, and onDismiss sets
 * cancelled on whichever check it was built with, so that check's later result is dropped.
 */
package cn.velnovex.edog;

import android.content.DialogInterface;

/** The update check's progress dialog closed (done, or cancelled by the user): the check shows nothing more. */
class UpdateDismissListener implements DialogInterface.OnDismissListener {
	private UpdateCheckTask loginCheck;
	private CheckUpdateThread settingsCheck;

	UpdateDismissListener(LoginPage page, UpdateCheckTask check) {
		loginCheck = check;
	}

	UpdateDismissListener(CameraPerferences page, CheckUpdateThread check) {
		settingsCheck = check;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (loginCheck != null) {
			loginCheck.cancelled = true;
		}
		if (settingsCheck != null) {
			settingsCheck.cancelled = true;
		}
	}
}
