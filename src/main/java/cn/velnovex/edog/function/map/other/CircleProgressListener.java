/*
 * Handles the end of ViolationActivity's countdown by starting the upload unless the activity
 * flags a result as pending.
 */
package cn.velnovex.edog.function.map.other;

import cydelor.group.view.CircleProgress;

/** The countdown ended with the user still idle: the report goes out by itself. */
class CircleProgressListener implements CircleProgress.CircleProgressListenter {
	private final ViolationActivity activity;

	CircleProgressListener(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void endListenter() {
		// While resultPending is true, the end of the countdown does nothing.
		if (!activity.resultPending) {
			activity.uploadViolation();
		}
	}
}
