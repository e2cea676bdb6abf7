/*
 * Background half of the feedback submit. execute runs doInBackground with the feedback text and
 * the e-mail, which builds a SubmitFeedback request and sends it synchronously through NetManager.
 * onPostExecute then hands the reply to the page's uiHandler under the statusIdle code that
 * FeedBackHandler waits for.
 */
package com.norveren.app.settings;

import android.os.AsyncTask;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

/**
 * Sends the feedback text and the e-mail address (params 0 and 1) to the server off the UI thread
 * and hands the reply (null on a network error) to the page's handler.
 */
public class FeedBackSubmitTask extends AsyncTask<String, Void, BaseData> {

	/** The feedback request: c=feedback&m=submit with fields content and email. */
	public static class SubmitFeedback extends BaseData {
		private String content;
		private String email;

		public SubmitFeedback(String content, String email) {
			this.content = content;
			this.email = email;
			// urlSuffix is inherited from BaseData and selects the server action for this request.
			urlSuffix = "c=feedback&m=submit";
		}
	}

	private final UserFeedbackActivity page;

	FeedBackSubmitTask(UserFeedbackActivity page) {
		this.page = page;
	}

	@Override
	protected BaseData doInBackground(String... params) {
		// Expects at least two params; calling execute with fewer throws
		// ArrayIndexOutOfBoundsException on the pool thread.
		return NetManager.getInstance().requestSync(new SubmitFeedback(params[0], params[1]));
	}

	@Override
	protected void onPostExecute(BaseData reply) {
		// obtainMessage puts statusIdle in msg.what and the reply, possibly null, in msg.obj.
		page.uiHandler.obtainMessage(page.statusIdle, reply).sendToTarget();
	}
}
