/*
 * Map overlay for the point picker that turns a tap into the new target point and asks for its
 * address.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.ProgressBar;

import cn.velnovex.edog.geo.GeoCoder;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/** A tap on the point picker's map: the point tapped becomes the point to save, named by its address. */
class MapOverlay extends Overlay {
	private final AddPointActivity activity;

	MapOverlay(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		activity.centerPoint = point;
		// The map is moved to the tapped point before the address arrives.
		mapView.getController().a(point);
		activity.progressBar.setVisibility(ProgressBar.VISIBLE);
		// GeoPoint holds microdegrees with a() as latitude and b() as longitude, so b() =
		// 116397000 gives 116.397. reverseGeocode takes longitude first. Returning true consumes
		// the tap.
		GeoCoder.getInstance().reverseGeocode(point.b() / 1E6, point.a() / 1E6, new NearbySearchCallback(activity));
		return true;
	}
}
