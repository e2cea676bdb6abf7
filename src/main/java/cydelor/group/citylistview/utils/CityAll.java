/*
 * Holder for the two city lists. The getters return the stored lists themselves, not copies, and
 * either list is null until its setter runs.
 */
package cydelor.group.citylistview.utils;

import java.util.ArrayList;

/**
 * All cities of cityall.json, and the hot cities shown first.
 */
public class CityAll {

	private ArrayList<City> cityList;
	private ArrayList<City> hotCityList;

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<City> getHotCityList() {
		return hotCityList;
	}

	public void setHotCityList(ArrayList<City> hotCityList) {
		this.hotCityList = hotCityList;
	}
}
