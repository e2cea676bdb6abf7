/*
 * Defers a re-layout and a jump to the first reply for GroupChatActivity. doInBackground does
 * nothing, so the work happens in onPostExecute on the UI thread once the task has run.
 */
package cn.velnovex.edog.myautopia;

import android.os.AsyncTask;

/** After the topic text was folded or unfolded: the replies start from the top again, under it. */
class ToggleChatTask extends AsyncTask<Void, Void, Void> {
	private final GroupChatActivity activity;

	ToggleChatTask(GroupChatActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.messageView.requestLayout();
		activity.messageList.setSelection(0);
	}
}
