/*
 * Runnable that calls updateSpeedDisplay and then updatePageSpeed on the map activity each time it
 * runs.
 */
package cn.velnovex.edog.function.map;

/** Shows the speed and GPS state again on every page. */
class RefreshRunnable implements Runnable {
	private final HomeActivity activity;

	RefreshRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateSpeedDisplay();
		activity.updatePageSpeed();
	}
}
