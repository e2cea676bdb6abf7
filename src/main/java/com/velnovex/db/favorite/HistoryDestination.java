/*
 * One navigation destination stored by HistoryDBM, keyed by a random UUID hid. Every constructor
 * with arguments stamps addTime with the current time, which getAll sorts on. Coordinates are kept
 * as decimal strings and parsed back by getLocation, and getters turn null strings into empty
 * ones, storing the change.
 */
package com.velnovex.db.favorite;

import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.UUID;

public class HistoryDestination implements Serializable {
	private static final long serialVersionUID = 5715580385204327302L;
	private static final String POIOBJ_FIELD_NAME = "id";

	@DatabaseField(id = true)
	private String hid = "";
	@DatabaseField
	private long addTime = 0; // 毫秒值用来排序
	@DatabaseField
	private String name = "";
	@DatabaseField
	private String address = "";
	@DatabaseField
	private String phone = "";
	@DatabaseField
	private String city = "";
	@DatabaseField
	private String lat;
	@DatabaseField
	private String lng;
	@DatabaseField
	private boolean parkingPoi;// 是否是停车场点

	public HistoryDestination() {

	}

	/**
	 * Phone and city come from the POI here, but parkingPoi is left false; only the seven-argument
	 * constructor sets it.
	 */
	public HistoryDestination(PoiObject poiObject) {
		this.hid = UUID.randomUUID().toString();
		this.addTime = System.currentTimeMillis();
		this.name = poiObject.getName();
		this.address = poiObject.getAddress();
		this.city = poiObject.getCity();
		this.phone = poiObject.getPhone();
		this.lat = Double.toString(poiObject.getLocation().latitude);
		this.lng = Double.toString(poiObject.getLocation().longitude);
	}

	/**
	 * Phone and city keep their empty-string defaults.
	 */
	public HistoryDestination(String name, String address, double lat,
			double lng) {
		this.hid = UUID.randomUUID().toString();
		this.addTime = System.currentTimeMillis();
		this.name = name;
		this.address = address;
		this.lat = Double.toString(lat);
		this.lng = Double.toString(lng);
	}

	public HistoryDestination(String name, String address, double lat,
			double lng, String phone, String city, boolean isParkingPoi) {
		this.hid = UUID.randomUUID().toString();
		this.addTime = System.currentTimeMillis();
		this.name = name;
		this.address = address;
		this.lat = Double.toString(lat);
		this.lng = Double.toString(lng);
		this.phone = phone;
		this.city = city;
		this.parkingPoi = isParkingPoi;
	}

	public long getAddTime() {
		return addTime;
	}

	public String getHid() {
		return hid;
	}

	/**
	 * Public so HistoryDBM.addOne can give a new object the hid of the row it replaces.
	 */
	public void setHid(String hid) {
		this.hid = hid;
	}

	/**
	 * Writing the empty string back keeps HistoryDBM's name match from querying on null.
	 */
	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public String getAddress() {
		if (address == null) {
			address = "";
		}
		return address;
	}

	public String getPhone() {
		if (phone == null) {
			phone = "";
		}
		return phone;
	}

	public String getCity() {
		if (city == null) {
			city = "";
		}
		return city;
	}

	public LatLng getLocation() {
		double lat_ = 0;
		double lng_ = 0;
		// A null or unparsable string makes Double.valueOf throw; that coordinate then stays 0,
		// for example lat null and lng "116.3" give (0, 116.3).
		try {
			lat_ = Double.valueOf(lat);
		} catch (Exception e) {
		}
		try {
			lng_ = Double.valueOf(lng);
		} catch (Exception e) {
		}
		return new LatLng(lat_, lng_);
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public boolean isParkingPoi() {
		return parkingPoi;
	}
}
