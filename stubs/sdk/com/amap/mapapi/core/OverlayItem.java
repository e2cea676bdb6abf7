/** Stand-in for the old AMap 2D SDK's OverlayItem: a point with a title and a snippet. */
package com.amap.mapapi.core;

public class OverlayItem {

	protected final GeoPoint point;
	protected final String title;
	protected final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
