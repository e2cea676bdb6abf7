/*
 * A map overlay item that also holds the CameraInfo passed to its constructor, which getInfo
 * returns unchanged.
 */
package cn.velnovex.edog.function.map.poi;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import cn.velnovex.edog.model.CameraInfo;

public class MyOverlayItem extends OverlayItem {
	private CameraInfo info;

	public MyOverlayItem(GeoPoint geoPoint, String title, String snippet,CameraInfo info) {
		super(geoPoint, title, snippet);
		this.info=info;
	}
	
	public CameraInfo getInfo() {
		return info;
	}
}
