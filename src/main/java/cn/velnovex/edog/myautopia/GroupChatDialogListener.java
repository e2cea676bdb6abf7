/*
 * Routes a user cancel of GroupChatActivity's loading box to hideLoading, so the activity drops
 * the box it holds.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the reply: it is let go, so the next one is new. */
public class GroupChatDialogListener implements DialogInterface.OnCancelListener {
	private final GroupChatActivity owner;

	public GroupChatDialogListener(GroupChatActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideLoading();
	}
}
