/*
 * One favourite place as stored by FavoriteDBM and exchanged with the network Favorite bean.
 * Locally built objects get a random UUID fid and the current time, while the bean constructor
 * takes the bean's id and time and marks the row synced. Getters replace null strings with empty
 * ones and store that back, and getAlias falls back through name and address, so reads can change
 * the object's fields.
 */
package com.velnovex.db.favorite;

import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.velnovex.net.protocal.model.bean.Favorite;

import java.io.Serializable;
import java.util.UUID;

public class FavoriteTable implements Serializable {
	private static final long serialVersionUID = 5321469193052557388L;

	private static final String POIOBJ_FIELD_NAME = "id";

	/**
	 * The normal type is the empty string, which is also the field default, so a row with no type
	 * set counts as normal.
	 */
	public static final String FAVORITE_TYPE_NORMAL = "";
	public static final String FAVORITE_TYPE_COMPANY = "company";
	public static final String FAVORITE_TYPE_HOME = "home";
	public static final String FAVORITE_TYPE_SHORTCUT = "shortCut";

	@DatabaseField(id = true)
	private String fid = "";
	@DatabaseField
	private String type = "";
	@DatabaseField
	private long lastUpdateTime = 0; // 系统时间，毫秒值用来排序
	@DatabaseField
	private String alias = ""; // 地点别名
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
	private boolean isSync;// 是否同步

	@DatabaseField
	private boolean parkingPoi;// 是否是停车场点

	public FavoriteTable() {

	}

	public FavoriteTable(Favorite bean) {
		this.address = bean.Address;
		// read back as toNetFavoriteBean sends them: Name is the alias, NickName the place name
		this.alias = bean.Name;
		this.name = bean.NickName;
		this.type = bean.Type;
		// If Latest is missing or not a number the parse throws and lastUpdateTime stays 0,
		// sorting the row last in getAll.
		try {
			this.lastUpdateTime = Long.parseLong(bean.Latest);
		} catch (Exception e) {
		}
		this.lat = bean.Latitude;
		this.lng = bean.Longitude;
		this.fid = bean.Id;
		this.isSync = true;
	}

	public FavoriteTable(String type) {
		this.fid = UUID.randomUUID().toString();
		this.type = type;
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public FavoriteTable(String type, String alias, PoiObject poiObject) {
		this.fid = UUID.randomUUID().toString();
		this.type = type;
		this.lastUpdateTime = System.currentTimeMillis();
		if (alias == null || "".equals(alias)) {
			this.alias = poiObject.getName();
		} else {
			this.alias = alias;
		}
		this.name = poiObject.getName();
		this.address = poiObject.getAddress();
		this.city = poiObject.getCity();
		this.phone = poiObject.getPhone();
		this.lat = Double.toString(poiObject.getLocation().latitude);
		this.lng = Double.toString(poiObject.getLocation().longitude);
	}

	public FavoriteTable(String type, String name, String address, String lat,
			String lng) {
		this.fid = UUID.randomUUID().toString();
		this.lastUpdateTime = System.currentTimeMillis();
		this.type = type;
		this.name = name;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
	}

	public FavoriteTable(String type, String name, String address, double lat,
			double lng) {
		this(type, name, address, Double.toString(lat), Double.toString(lng));
	}

	public String getFid() {
		return fid;
	}

	/**
	 * Package-private so FavoriteDBM.addOne can give a new object the fid of the stored row it
	 * replaces.
	 */
	void setFid(String fid) {
		this.fid = fid;
	}

	public String getType() {
		if (type == null) {
			type = "";
		}
		return type;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getAlias() {
		// Example: alias empty, name empty, address "12 Main St" returns "12 Main St" and stores
		// it in alias, so a later toNetFavoriteBean sends that as Name.
		if (alias == null || "".equals(alias)) {
			alias = name;
		}
		if (alias == null || "".equals(alias)) {
			alias = address;
		}
		if (alias == null || "".equals(alias)) {
			alias = "";
		}
		return alias;
	}

	/**
	 * Unlike getAlias, gives back only what was set, with null turned into an empty string and no
	 * fallback.
	 */
	public String getRealAlias() {
		if (alias == null) {
			alias = "";
		}
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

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
		// Double.valueOf throws on null or unparsable text; each coordinate then stays 0 on its
		// own, so one bad value does not hide the other.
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

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public Favorite toNetFavoriteBean() {
		Favorite bean = new Favorite();
		bean.Address = this.address;
		bean.Name = this.alias;
		bean.NickName = this.name;
		// Concatenation yields a String even for a null type, which becomes the text null; fid and
		// lastUpdateTime are not set on the bean.
		bean.Type = "" + this.type;
		bean.Latitude = lat;
		bean.Longitude = lng;
		return bean;
	}
}
