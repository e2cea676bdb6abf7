/*
 * Forwards each GpsStatus event code to HomeActivity.onGpsStatusChanged, always passing null as
 * that method's second argument.
 */
package cn.velnovex.edog.function.map;

import android.location.GpsStatus;

/** A change of the GPS state updates the satellites shown. */
class GpsStatusListener implements GpsStatus.Listener {
	private final HomeActivity activity;

	GpsStatusListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		activity.onGpsStatusChanged(event, null);
	}
}
