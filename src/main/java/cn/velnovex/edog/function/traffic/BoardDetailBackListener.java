/*
 * Passes a tap on the board picture screen's back button to MoreBoardDetailActivity's
 * exitWithAnimation.
 */
package cn.velnovex.edog.function.traffic;

import android.view.View;

/** The board picture's back button. */
class BoardDetailBackListener implements View.OnClickListener {
	private final MoreBoardDetailActivity activity;

	BoardDetailBackListener(MoreBoardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
