/*
 * Runs chatAdapter's notifyDataSetChanged for GroupChatActivity, so replies already in its data
 * appear.
 */
package cn.velnovex.edog.myautopia;

/** Shows the replies of GroupChatActivity as they are now (run on the UI thread). */
public class RefreshMessagesRunnable implements Runnable {
	private final GroupChatActivity activity;

	public RefreshMessagesRunnable(GroupChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Before the adapter exists there is nothing to refresh.
		if (activity.chatAdapter != null) {
			activity.chatAdapter.notifyDataSetChanged();
		}
	}
}
