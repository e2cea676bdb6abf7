/*
 * On a tap, reads the email field, trims surrounding spaces and hands the text to the activity's
 * resetPassword, which makes the request.
 */
package cn.velnovex.edog.function.other;

import android.view.View;

/** The submit button: asks for the reset mail of the address typed. */
class SubmitClickListener implements View.OnClickListener {
	private final ForgotPwdActivity activity;

	SubmitClickListener(ForgotPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetPassword(activity.emailField.editText.getText().toString().trim());
	}
}
