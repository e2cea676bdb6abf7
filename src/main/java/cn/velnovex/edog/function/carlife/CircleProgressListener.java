package cn.velnovex.edog.function.carlife;

import cn.velnovex.edog.widget.CircleProgress;

/** The countdown ended with the user still idle: the mood goes out by itself and the screen closes. */
class CircleProgressListener implements CircleProgress.ProgressListener {
	private final CarLifeMoodActivity activity;

	CircleProgressListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (!activity.progressHidden) {
			activity.uploadMood();
			activity.exitWithAnimation();
		}
	}
}
