/*
 * Links cancelling the nearby page's waiting dialog to MyGroupNearFragment.dismissProgress, the
 * call the nearby load and search tasks make on their replies.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the nearby groups: it is let go, so the next one is new. */
public class NearCancelListener implements DialogInterface.OnCancelListener {
	private final MyGroupNearFragment owner;

	public NearCancelListener(MyGroupNearFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.dismissProgress();
	}
}
