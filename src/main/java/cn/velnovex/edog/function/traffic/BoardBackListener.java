/*
 * Passes a tap on the board list's back button to MoreBoardActivity's exitWithAnimation, which
 * closes the list.
 */
package cn.velnovex.edog.function.traffic;

import android.view.View;

/** The board list's back button. */
class BoardBackListener implements View.OnClickListener {
	private final MoreBoardActivity activity;

	BoardBackListener(MoreBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
