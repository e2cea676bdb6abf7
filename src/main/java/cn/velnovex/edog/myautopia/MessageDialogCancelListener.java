/*
 * Links cancelling the group info page's waiting dialog to GroupMessageFragment.hideLoading, so
 * backing out runs the same release as a finished load.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the group info: it is let go, so the next one is new. */
public class MessageDialogCancelListener implements DialogInterface.OnCancelListener {
	private final GroupMessageFragment owner;

	public MessageDialogCancelListener(GroupMessageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideLoading();
	}
}
