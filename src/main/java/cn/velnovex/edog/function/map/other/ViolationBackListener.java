package cn.velnovex.edog.function.map.other;

import android.view.View;

/** A title-bar button of the violation report: leaves it without reporting. */
class ViolationBackListener implements View.OnClickListener {
	private final ViolationActivity activity;

	ViolationBackListener(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
