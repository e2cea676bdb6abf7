/*
 * Timer task that registers every guide view with its index through addMenuBounds and then calls
 * showPopupMenu.
 */
package cn.velnovex.edog.function.map;

import java.util.TimerTask;

/** Once the map screen is laid out: the guide's tips are placed by their controls and shown. */
class GuideTimerTask extends TimerTask {
	private final HomeActivity activity;

	GuideTimerTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// TimerTask.run executes on the Timer's own thread, so the view work is posted to the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < activity.guideViews.size(); i++) {
					activity.addMenuBounds(activity.guideViews.get(i), i);
				}
				activity.showPopupMenu();
			}
		});
	}
}
