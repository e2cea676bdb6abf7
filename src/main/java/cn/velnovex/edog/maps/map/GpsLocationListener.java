/*
 * Handles a fix in a fixed order. The shared fix fields are set first, then the engine gets the
 * fix, then the zoom follows the speed.
 */
package cn.velnovex.edog.maps.map;


import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * The old map's GPS fixes: each becomes the map's current point and the app's last fix, goes to
 * the navigation engine (NaviFragment), and sets the zoom by the speed.
 */
class GpsLocationListener implements BDLocationListener {

	private final MapBaseActivity activity;

	GpsLocationListener(MapBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix, or a latitude of Double.MIN_VALUE, is treated as no fix and dropped.
		if (location == null || location.getLatitude() == Double.MIN_VALUE) {
			return;
		}
		// Uses the same takeFix as NetworkLocationListener, so both sources set the same fields.
		NetworkLocationListener.takeFix(activity, location);
		activity.naviFragment.updateLocation(location);
		// BDLocation's speed is in km/h; adjustZoomBySpeed takes m/s.
		activity.adjustZoomBySpeed(location.getSpeed() / 3.6);
	}
}
