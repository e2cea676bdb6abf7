/*
 * One refresh attempt, posted so that refreshMap can run again later.
 */
package cn.velnovex.edog.maps.map;

/** Refreshes the map once its view is there (MapFragment.refreshMap retries until then). */
class RefreshRunnable implements Runnable {

	private final MapFragment fragment;

	RefreshRunnable(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshMap();
	}
}
