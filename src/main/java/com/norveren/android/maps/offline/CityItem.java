/*
 * Mutable tree node for offline data entries: the constructor zeroes the numbers, uses an empty
 * name and leaves childCities null when there are no children.
 */
package com.norveren.android.maps.offline;

public class CityItem {
	public CityItem(){
		cityCode = 0;
		cityName = "";
		size = 0;
		downloadedSize = 0;
		isExist = 0;
		childCities = null;
	}
	public int cityCode;
	public String cityName;
	public int size;
	public int downloadedSize;
	public int isExist;
	public CityItem childCities[];
}
