/*
 * The place and address are fixed at construction. Only the selected and saved flags change later,
 * through their setters, and both start false.
 */
package cn.velnovex.edog.model;

import com.amap.mapapi.core.PoiItem;

/** A route asked to a place (with its address): chosen by the user, saved or not. */
public class RouteRequest {
	private final PoiItem poi;
	private final String address;
	private boolean selected;
	private boolean saved;

	public RouteRequest(PoiItem poi, String address) {
		this.poi = poi;
		this.address = address;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}
