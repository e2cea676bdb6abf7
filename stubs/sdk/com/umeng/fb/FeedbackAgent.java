/**
 * Stand-in for the old Umeng feedback SDK's FeedbackAgent. Umeng's feedback service and its
 * conversation screen are not here: sync fetches no replies and startFeedbackActivity opens
 * nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
