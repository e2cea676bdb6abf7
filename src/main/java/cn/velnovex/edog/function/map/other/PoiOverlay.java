/*
 * Map overlay on the place screen that answers a tap close to the shown place with a toast of its
 * name.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.Toast;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.util.ToastUtil;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/** The place on the place screen's map: a tap near it (100 m) says its name. */
class PoiOverlay extends Overlay {
	private final PoiDetailActivity activity;

	PoiOverlay(PoiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// AppStore.getDistance compares the tap with the place's e() point. Returning false beyond
		// 100 m leaves the tap unhandled.
		if (AppStore.getDistance(point, activity.poiItem.e()) < 100) {
			ToastUtil.show(activity.poiItem.c(), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
}
