/*
 * Runnable that only calls showShareMarker on the map activity, on whatever thread runs it.
 */
package cn.velnovex.edog.function.map;

/** Puts the shared place's marker on the map. */
class PoiShareTask implements Runnable {
	private final HomeActivity activity;

	PoiShareTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showShareMarker();
	}
}
