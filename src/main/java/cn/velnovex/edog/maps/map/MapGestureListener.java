/*
 * Only onScroll is overridden, so taps and flings leave the centre lock alone.
 */
package cn.velnovex.edog.maps.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Moving the map by hand stops it keeping the centre locked. */
class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final MapFragment fragment;

	MapGestureListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		fragment.setCenterLocked(false);
		// Returning false leaves the scroll unconsumed for the rest of the gesture handling.
		return false;
	}
}
