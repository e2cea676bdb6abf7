/*
 * Records a visited destination POI with a random UUID and its creation time in epoch milliseconds
 * from System.currentTimeMillis; the id has no getter.
 */
package cn.velnovex.edog.maps.model;

import java.util.UUID;

public class HistoryDestination {
	private String hid = "";
	private long addTime = 0l;
	private PoiObject poiObject;

	public HistoryDestination(PoiObject poi) {
		hid = UUID.randomUUID().toString();
		addTime = System.currentTimeMillis();
		poiObject = poi;
	}

	public long getAddTime() {
		return addTime;
	}

	public PoiObject getPoiObject() {
		return poiObject;
	}
}
