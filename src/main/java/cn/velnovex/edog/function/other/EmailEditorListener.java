package cn.velnovex.edog.function.other;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key in the email field submits it, as the submit button does. */
class EmailEditorListener implements TextView.OnEditorActionListener {
	private final ForgotPwdActivity activity;

	EmailEditorListener(ForgotPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.resetPassword(v.getText().toString().trim());
		return true;
	}
}
