/*
 * Click listener bound to one mood screen: any click calls its exitWithAnimation, as the
 * countdown's end does.
 */
package cn.velnovex.edog.function.carlife;

import android.view.View;

/** The mood screen's back button. */
class MoodBackListener implements View.OnClickListener {
	private final CarLifeMoodActivity activity;

	MoodBackListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
