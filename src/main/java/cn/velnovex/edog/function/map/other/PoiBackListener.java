/*
 * Click handler whose only action is the place screen's animated exit.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The place screen's back button. */
class PoiBackListener implements View.OnClickListener {
	private final PoiDetailActivity activity;

	PoiBackListener(PoiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
