/*
 * Click listener bound to one location screen: any click on the view it is set on calls that
 * screen's exitWithAnimation.
 */
package cn.velnovex.edog.function.carlife;

import android.view.View;

/** The title bar's back button of the location screen: closes it. */
class ShowLocationBackListener implements View.OnClickListener {
	private final CarLifeShowLocationActivity activity;

	ShowLocationBackListener(CarLifeShowLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
