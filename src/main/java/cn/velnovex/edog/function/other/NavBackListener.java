/*
 * Passes a tap on the forgot-password screen's cancel button to the activity's exitWithAnimation,
 * which closes the screen.
 */
package cn.velnovex.edog.function.other;

import android.view.View;

/** The title bar's cancel button: leaves the screen. */
class NavBackListener implements View.OnClickListener {
	private final ForgotPwdActivity activity;

	NavBackListener(ForgotPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
