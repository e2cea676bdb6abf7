/*
 * Links cancelling the member page's waiting dialog to GroupMemberFragment.hideLoading, the same
 * call LoadMembersTask makes when its reply arrives.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the member list: it is let go, so the next one is new. */
public class MemberDialogCancelListener implements DialogInterface.OnCancelListener {
	private final GroupMemberFragment owner;

	public MemberDialogCancelListener(GroupMemberFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideLoading();
	}
}
