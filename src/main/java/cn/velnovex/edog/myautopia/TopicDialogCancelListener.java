/*
 * Links cancelling the new-topic waiting dialog to GroupTopicAddActivity.hideLoading, the call
 * PublishTopicTask also makes when its reply arrives.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the new topic: it is let go, so the next one is new. */
public class TopicDialogCancelListener implements DialogInterface.OnCancelListener {
	private final GroupTopicAddActivity owner;

	public TopicDialogCancelListener(GroupTopicAddActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.hideLoading();
	}
}
