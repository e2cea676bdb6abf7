/*
 * Main-thread half of the feedback submit. FeedBackSubmitTask posts its reply as a message, and
 * this handler closes the page's progress dialog, picks the toast text and finishes the page only
 * on success. It reads the page's submitDialog and statusIdle fields directly, so it has to stay
 * in the same package as UserFeedbackActivity.
 */
package com.norveren.app.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.velnovex.net.protocal.model.BaseData;

/**
 * Takes the result of FeedBackSubmitTask back to the feedback page on the UI thread: closes the
 * progress dialog, then thanks the user and closes the page, or shows why the submit failed and
 * keeps the text for another try.
 */
class FeedBackHandler extends Handler {

	private final UserFeedbackActivity page;

	FeedBackHandler(UserFeedbackActivity page) {
		// Bound to the main looper, so the dialog and toast calls run on the UI thread whichever
		// thread builds the handler.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only messages tagged statusIdle carry a result; any other message is ignored.
		if (msg.what != page.statusIdle) {
			return;
		}
		if (page.submitDialog != null && page.submitDialog.isShowing()) {
			page.submitDialog.dismiss();
		}
		BaseData reply = (BaseData) msg.obj;
		String text;
		// Success means a reply whose ret is exactly the string "200". A null reply or any other
		// ret is a failure; for example, ret "500" with message "busy" shows "busy".
		boolean sent = reply != null && "200".equals(reply.getRet());
		if (sent) {
			text = "感谢您的反馈";
		} else if (reply != null && !TextUtils.isEmpty(reply.getMessage())) {
			text = reply.getMessage();
		} else {
			text = "提交失败，请检查网络后重试";
		}
		Toast toast = Toast.makeText(page, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		if (sent) {
			page.finish();
		}
	}
}
