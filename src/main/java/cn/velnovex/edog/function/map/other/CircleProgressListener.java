package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.widget.CircleProgress;

/** The countdown ended with the user still idle: the report goes out by itself. */
class CircleProgressListener implements CircleProgress.ProgressListener {
	private final ViolationActivity activity;

	CircleProgressListener(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (!activity.resultPending) {
			activity.uploadViolation();
		}
	}
}
