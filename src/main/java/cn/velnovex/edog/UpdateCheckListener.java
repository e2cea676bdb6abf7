package cn.velnovex.edog;

import cydelor.group.sharelogin.model.DialogUtils;

/** The "already the latest version" dialog: its one button closes it. */
public class UpdateCheckListener implements DialogUtils.OnDialogSelectId {
	private final BaseActivity activity;

	public UpdateCheckListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		if (activity.updateDialog != null) {
			activity.updateDialog.dismiss();
		}
	}
}
