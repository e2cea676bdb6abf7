/*
 * Main-looper handler that turns message code 1 into showPoiInfo with the CameraInfo in obj, and
 * code 2 into searchNearby for the GeoPoint in obj; other codes are dropped.
 */
package cn.velnovex.edog.function.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velnovex.edog.model.CameraInfo;

import com.amap.mapapi.core.GeoPoint;

/** What the map page tells: message 1, a camera tapped (its details show); 2, a place tapped (its address is looked up). */
class PageHandler extends Handler {
	private final HomeActivity activity;

	PageHandler(HomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.showPoiInfo((CameraInfo) msg.obj);
		} else if (msg.what == 2) {
			GeoPoint p = (GeoPoint) msg.obj;
			// Both integers are divided by one million, with b() passed first and a() second; for
			// example, 39908000 becomes 39.908.
			activity.searchNearby(p.b() / 1E6, p.a() / 1E6);
		}
	}
}
