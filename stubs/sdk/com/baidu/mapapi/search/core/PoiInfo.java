/** Stand-in for the Baidu search SDK's PoiInfo: one place of a POI search (BD09 location). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String uid;
	public String name;
	public String address;
	public String phoneNum;
	public LatLng location;
}
