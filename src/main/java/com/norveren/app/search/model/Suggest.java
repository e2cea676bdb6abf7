/*
 * Plain holder of a search keyword with its city and district. The same shape serves both
 * suggestions and search history, and it is filled either by the three-argument constructor or by
 * the setters.
 */
package com.norveren.app.search.model;

/**
 * 搜索关键字建议（也用作搜索历史）：关键字及其城市、区县
 */
public class Suggest {

	private String suggest;

	private String city;

	private String district;

	public Suggest() {
	}

	public Suggest(String suggest, String city, String district) {
		this.suggest = suggest;
		this.city = city;
		this.district = district;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
