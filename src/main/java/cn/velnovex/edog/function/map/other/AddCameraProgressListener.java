package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.widget.CircleProgress;

/** No type chosen when the countdown ends: the first type is reported, as by the confirm button. */
class AddCameraProgressListener implements CircleProgress.ProgressListener {
	private final AddCameraActivity activity;

	AddCameraProgressListener(AddCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (!activity.isFinishing()) {
			AddCameraActivity.submitCamera(0);
			activity.exitWithAnimation();
		}
	}
}
