/*
 * Cancelling the loading dialog only dismisses it through SettingActivity. Nothing here stops the
 * request, so its callback still runs afterwards.
 */
package cn.velnovex.edog.setting;

import android.content.DialogInterface;

/** Backing out of SettingActivity's sign-out wait drops the dialog (the request still ends). */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private final SettingActivity activity;

	LoadingCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissLoadingDialog();
	}
}
