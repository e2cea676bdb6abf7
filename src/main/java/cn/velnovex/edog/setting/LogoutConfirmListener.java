/*
 * Either button dismisses the confirm dialog. Only button 1, confirm, goes on to exitAccount, and
 * any other value just closes the dialog.
 */
package cn.velnovex.edog.setting;

import cydelor.group.sharelogin.model.DialogUtils;

/** The sign-out question of SettingActivity: confirming signs the user out. */
class LogoutConfirmListener implements DialogUtils.OnDialogSelectId {
	private final SettingActivity activity;

	LogoutConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		activity.confirmDialog.dismiss();
		if (whichButton == 1) {
			activity.exitAccount();
		}
	}
}
