/*
 * Listener for the end of the CircleProgress countdown, tied to one mood screen.
 */
package cn.velnovex.edog.function.carlife;

import cydelor.group.view.CircleProgress;

/** The countdown ended with the user still idle: the mood goes out by itself and the screen closes. */
class CircleProgressListener implements CircleProgress.CircleProgressListenter {
	private final CarLifeMoodActivity activity;

	CircleProgressListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void endListenter() {
		// If progressHidden is set, the user has taken over, so nothing is sent. Otherwise the
		// upload starts before the screen leaves.
		if (!activity.progressHidden) {
			activity.uploadMood();
			activity.exitWithAnimation();
		}
	}
}
