/*
 * Ends the add-camera screen when its countdown runs out: it reports type index 0 through
 * AddCameraActivity's static submitCamera, then runs the exit animation.
 */
package cn.velnovex.edog.function.map.other;

import cydelor.group.view.CircleProgress;

/** No type chosen when the countdown ends: the first type is reported, as by the confirm button. */
class AddCameraProgressListener implements CircleProgress.CircleProgressListenter {
	private final AddCameraActivity activity;

	AddCameraProgressListener(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void endListenter() {
		// An activity that is already finishing gets neither a report nor an exit call from here.
		if (!activity.isFinishing()) {
			AddCameraActivity.submitCamera(0);
			activity.exitWithAnimation();
		}
	}
}
