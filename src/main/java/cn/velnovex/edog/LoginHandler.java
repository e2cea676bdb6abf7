/*
 * Runs on the main looper and drives login retries: it counts network failures on the page and
 * schedules the login again after page.retryDelay. On a final answer it closes the progress dialog
 * and either moves on or shows a failure dialog.
 */
package cn.velnovex.edog;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velnovex.util.AppSettings;

/**
 * LoginPage's results on the UI thread. Message 1: the login reply; "1" signs in (PostLoginTask),
 * a network error is tried again (RetryTask) up to 3 times, anything else is told in a dialog.
 * Message 2: back from a sign-up, which signed the new account in.
 */
class LoginHandler extends Handler {
	static final int MSG_SIGNED_UP = 2;
	private static final int MAX_ATTEMPTS = 3;
	private final LoginPage page;

	LoginHandler(LoginPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SIGNED_UP) {
			page.usernameInput.setText(AppSettings.getUsername());
			page.uiHandler.post(page.postLoginTask);
			return;
		}
		String reply = (String) msg.obj;
		// A null reply is a network error. With MAX_ATTEMPTS at 3, the first two nulls schedule
		// retries and the third falls through to the failure dialog.
		if (reply == null && ++page.attemptCount < MAX_ATTEMPTS) {
			page.uiHandler.postDelayed(page.retryTask, page.retryDelay);
			return;
		}
		// Reset here so the next login gets its own count of three attempts.
		page.attemptCount = 0;
		if (page.loginDialog != null) {
			page.loginDialog.dismiss();
		}
		if (reply != null && "1".equals(reply.trim())) {
			page.uiHandler.post(page.postLoginTask);
			return;
		}
		page.alertBuilder = new AlertDialog.Builder(page);
		page.alertBuilder.setTitle("登录失败");
		page.alertBuilder.setMessage(reply == null ? "网络连接失败，请稍后重试" : "用户名或密码错误");
		page.alertBuilder.setPositiveButton("确定", page.alertClickListener);
		page.alertBuilder.show();
	}
}
