/*
 * Connects a user cancel of the create box, by back or an outside tap, to
 * MyGroupCreateActivity.dismissProgress.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the new group: it is let go, so the next one is new. */
public class CreateCancelListener implements DialogInterface.OnCancelListener {
	private final MyGroupCreateActivity owner;

	public CreateCancelListener(MyGroupCreateActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.dismissProgress();
	}
}
