/*
 * A dialog button handler: any answer closes the activity's confirmDialog, and button 1 starts the
 * platform's sign-in activity for a result. The platform type is the request code, so the result
 * can be told apart by platform.
 */
package cn.velnovex.edog.send;

import android.content.Intent;

import cydelor.group.sharelogin.model.DialogUtils;

/** "Bind another account?" of one platform (type 2 to 7): confirming signs in with that platform. */
class RebindCallback implements DialogUtils.OnDialogSelectId {
	private final SendSnsActivity activity;
	private final int type;
	private final Class<?> signIn;

	RebindCallback(SendSnsActivity activity, int type, Class<?> signIn) {
		this.activity = activity;
		this.type = type;
		this.signIn = signIn;
	}

	@Override
	public void onClick(int whichButton) {
		activity.confirmDialog.dismiss();
		if (whichButton == 1) {
			activity.startActivityForResult(new Intent(activity, signIn), type);
		}
	}
}
