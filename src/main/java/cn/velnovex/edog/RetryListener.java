/*
 * Closes the update dialog on either button, then acts on AppState. Button 1 opens the update URL
 * with a view intent, and any other button exits the app only when forceUpdate is set.
 */
package cn.velnovex.edog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.velnovex.edog.util.AppState;
import cydelor.group.sharelogin.model.DialogUtils;

/**
 * The buttons of the update dialog: confirm opens the new version's download address; cancel
 * closes the dialog, or the whole app when the update is compulsory.
 */
public class RetryListener implements DialogUtils.OnDialogSelectId {
	private final BaseActivity activity;

	public RetryListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		if (activity.updateDialog != null) {
			activity.updateDialog.dismiss();
		}
		if (whichButton == 1) {
			// When there is no update info or its URL is empty, no intent is sent; the dialog is
			// already closed.
			if (AppState.updateInfo != null && !TextUtils.isEmpty(AppState.updateInfo.url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.updateInfo.url));
				activity.startActivity(intent);
			}
		} else if (AppState.forceUpdate) {
			App.instance.exit();
		}
	}
}
