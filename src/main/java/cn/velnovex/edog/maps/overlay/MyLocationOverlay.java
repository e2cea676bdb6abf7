/*
 * Converts a BDLocation fix into the map SDK's LocationData, hands it to the base location overlay
 * and redraws the map. It also keeps a type-4 MMarker at the fix, which callers read through
 * getLocationMarker. The position passes through MapUtils.toGeoPoint and comes back to degrees by
 * dividing the E6 integers by 1e6.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.norveren.android.maps.model.LatLng;

/**
 * 扩展android-map-sdk中的MyLocationOverly
 * 
 */

public class MyLocationOverlay extends com.baidu.mapapi.map.MyLocationOverlay{

	
	private CTBMapFragment mapFragment;
	private MMarker marker;
	
	
	public MyLocationOverlay(CTBMapFragment mapFragment) {
		
		super(mapFragment.getMap());
		this.mapFragment = mapFragment;
	}

	/**
	 * A null fix is ignored, and the previous data and marker are left as they were.
	 */
	public void setData(BDLocation data) {
		
		if(data == null || mapFragment == null) {
			return;
		}
		
		
		LocationData bdLocationData = new LocationData();
		
		GeoPoint point = MapUtils.toGeoPoint(new LatLng(data.getLatitude(), data.getLongitude()));
		
		bdLocationData.accuracy = data.getRadius();
		bdLocationData.direction = data.getDerect();
		// Example: a latitude E6 of 39915000 becomes 39.915 degrees.
		bdLocationData.latitude = point.getLatitudeE6()/ 1e6;
		bdLocationData.longitude = point.getLongitudeE6()/ 1e6;
		bdLocationData.speed = data.getSpeed();
		bdLocationData.satellitesNum = data.getSatelliteNumber();
		
		super.setData(bdLocationData);
		mapFragment.refresh();
		
		// The marker uses the raw fix coordinates, not the converted point; getLocationMarker
		// returns null until the first non-null fix arrives.
		marker = new MMarker(new LatLng(data.getLatitude(), data.getLongitude()),"","",4);
		
	}
	
	/**
	 * 获取GPS 本地定位图标Marker
	 * @return
	 */
	public MMarker getLocationMarker(){
		
		return marker;
	}
	
	@Override
	protected boolean dispatchTap() {
		// Taps on the location icon are always reported as handled.
		return true;
	}
}
