/*
 * Calls the static AddCameraActivity.submitCamera with 0 and only then exitWithAnimation, so the
 * report is started before the screen goes.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The confirm button: the first type (a red-light camera) is reported and the screen closes. */
class AddCameraConfirmListener implements View.OnClickListener {
	private final AddCameraActivity activity;

	AddCameraConfirmListener(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AddCameraActivity.submitCamera(0);
		activity.exitWithAnimation();
	}
}
