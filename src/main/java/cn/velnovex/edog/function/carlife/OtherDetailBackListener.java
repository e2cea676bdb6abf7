/*
 * Click listener bound to one car-life detail screen: any click, on any view, calls its
 * exitWithAnimation.
 */
package cn.velnovex.edog.function.carlife;

import android.view.View;

/** The title bar's back button of a driver's car life. */
class OtherDetailBackListener implements View.OnClickListener {
	private final NewCarLifeOtherDetailActivity activity;

	OtherDetailBackListener(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
