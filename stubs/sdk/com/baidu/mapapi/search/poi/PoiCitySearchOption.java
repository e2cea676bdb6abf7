/** Stand-in for the Baidu search SDK's PoiCitySearchOption: keyword search in a city, paged. */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	String keyword = "";
	String city = "";
	int pageNum;
	int pageCapacity = 10;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
