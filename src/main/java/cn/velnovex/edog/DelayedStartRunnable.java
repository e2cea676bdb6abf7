/*
 * Runs LoginPage's deferred start: the resource check always runs, and a login is attempted when
 * auto login is on.
 */
package cn.velnovex.edog;

import android.app.ProgressDialog;

/** Shortly after LoginPage opens: the voice resource check starts, and a saved account signs in by itself when auto login is on. */
class DelayedStartRunnable implements Runnable {
	private final LoginPage page;

	DelayedStartRunnable(LoginPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.checkResource();
		if (page.autoLoginEnabled) {
			// Stored on the page so the login result can close it; it is cancelable and is shown
			// before the attempt starts.
			page.loginDialog = ProgressDialog.show(page, "", "登录中，请等待...", true, true);
			page.attemptLogin();
		}
	}
}
