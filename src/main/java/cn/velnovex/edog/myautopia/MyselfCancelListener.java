/*
 * Links cancelling the "my groups" waiting dialog to MyGroupMyselfFragment.dismissProgress, the
 * call LoadMyGroupsTask also makes when its reply arrives.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the my groups: it is let go, so the next one is new. */
public class MyselfCancelListener implements DialogInterface.OnCancelListener {
	private final MyGroupMyselfFragment owner;

	public MyselfCancelListener(MyGroupMyselfFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.dismissProgress();
	}
}
