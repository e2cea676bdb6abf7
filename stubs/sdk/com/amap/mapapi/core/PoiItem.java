/** Stand-in for the old AMap 2D SDK's PoiItem: a place with its id, position, name, address and
 * telephone. */
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {

	private final String id;
	private String tel = "";

	public PoiItem(String id, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** The name. */
	public String c() {
		return title;
	}

	/** The address (the snippet). */
	public String d() {
		return snippet;
	}

	/** The position. */
	public GeoPoint e() {
		return point;
	}

	/** The telephone number, "" when there is none. */
	public String f() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel == null ? "" : tel;
	}
}
