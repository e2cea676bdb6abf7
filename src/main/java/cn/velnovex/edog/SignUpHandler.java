/*
 * Runs on the main looper. It closes the progress dialog and turns the message code into a centred
 * long toast; only for stateOne does it set RESULT_OK and finish.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/** SignUpPage's result: signed up returns to the login page (RESULT_OK, the account signed in); otherwise the user is told why. */
class SignUpHandler extends Handler {
	private final SignUpPage page;

	SignUpHandler(SignUpPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (page.progressDialog != null) {
			page.progressDialog.dismiss();
		}
		String text;
		if (msg.what == page.stateOne) {
			text = "注册成功";
		} else if (msg.what == page.stateTwo) {
			text = "用户名已存在，请换一个";
		} else if (msg.what == page.stateThree) {
			text = "注册失败";
		} else {
			// Any other code, including stateFour from SignUpTask, shows the network error text.
			text = "网络连接失败，请稍后重试";
		}
		Toast toast = Toast.makeText(page, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		if (msg.what == page.stateOne) {
			// The result lets the login page know that a new account was made.
			page.setResult(Activity.RESULT_OK);
			page.finish();
		}
	}
}
