/*
 * The static takeFix is shared with GpsLocationListener. It writes the activity's currentPoint,
 * locationSource and locationReady, and the app-wide lastLocation.
 */
package cn.velnovex.edog.maps.map;

import cn.velnovex.edog.App;
import cn.velnovex.edog.maps.model.MapPoint;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** The old map's network fixes: each becomes the map's current point and the app's last fix. */
class NetworkLocationListener implements BDLocationListener {

	private final MapBaseActivity activity;

	NetworkLocationListener(MapBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix, or a latitude of Double.MIN_VALUE, is dropped, just as in
		// GpsLocationListener.
		if (location != null && location.getLatitude() != Double.MIN_VALUE) {
			takeFix(activity, location);
		}
	}

	static void takeFix(MapBaseActivity activity, BDLocation location) {
		MapPoint point = new MapPoint(location.getLatitude(), location.getLongitude());
		// The fix's direction becomes the point's bearing.
		point.bearing = location.getDirection();
		activity.currentPoint = point;
		activity.locationSource = location.getLocType();
		activity.locationReady = true;
		App.instance.lastLocation = location;
	}
}
