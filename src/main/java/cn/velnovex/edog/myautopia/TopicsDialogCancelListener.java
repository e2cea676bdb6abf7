/*
 * Links cancelling the topic list's waiting dialog to GroupTopicFragment.hideLoading, the call
 * LoadTopicsTask also makes when its reply arrives.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the topic list: it is let go, so the next one is new. */
public class TopicsDialogCancelListener implements DialogInterface.OnCancelListener {
	private final GroupTopicFragment owner;

	public TopicsDialogCancelListener(GroupTopicFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideLoading();
	}
}
