/*
 * Passes touches to a GestureDetector without taking them. The fragment argument is not kept.
 */
package cn.velnovex.edog.maps.map;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Hands the map view's touches to the gesture detector; the map view still gets them. */
class MapTouchListener implements View.OnTouchListener {

	private final GestureDetector detector;

	MapTouchListener(MapFragment fragment, GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the map view still pans and zooms on it.
		return false;
	}
}
