/** Stand-in for the Baidu map SDK's MKOLSearchRecord: one city (or province, cityType 1, with its
 * cities) of the offline-map list. */
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	public int size;
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities;
}
