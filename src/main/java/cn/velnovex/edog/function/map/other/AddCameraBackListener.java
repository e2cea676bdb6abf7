/*
 * Closes the camera screen through exitWithAnimation without calling submitCamera.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The camera screen's cancel button: nothing is reported. */
class AddCameraBackListener implements View.OnClickListener {
	private final AddCameraActivity activity;

	AddCameraBackListener(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
