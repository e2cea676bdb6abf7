/** Stand-in for the AMap search SDK's PoiItem: one place (title, address as snippet, district
 * name, phone, point). */
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String adName;
	private final String tel;

	public PoiItem(LatLonPoint point, String title, String snippet, String adName, String tel) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.adName = adName;
		this.tel = tel;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getAdName() {
		return adName;
	}

	public String getTel() {
		return tel;
	}
}
