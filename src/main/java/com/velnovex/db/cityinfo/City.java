/*
 * ORMLite row for the cityinfo table. It holds a city's id, its name, a download size, a status
 * and a size, all stored as Strings under the column names in the annotations. None of the fields
 * is marked as an id, so a lookup by key has no primary key to use. The getters and setters only
 * read and write these fields.
 */
package com.velnovex.db.cityinfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cityinfo")
public class City {

	@DatabaseField(columnName = "city_id")
	private String cityId;
	@DatabaseField(columnName = "city_name")
	private String cityName;

	@DatabaseField(columnName = "city_downloadsize")
	private String cityDownloadSize;
	@DatabaseField(columnName = "city_status")
	private String cityStatus;
	@DatabaseField(columnName = "city_size")
	private String citySize;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityDownloadSize() {
		return cityDownloadSize;
	}

	public void setCityDownloadSize(String cityDownloadSize) {
		this.cityDownloadSize = cityDownloadSize;
	}

	public String getCityStatus() {
		return cityStatus;
	}

	public void setCityStatus(String cityStatus) {
		this.cityStatus = cityStatus;
	}

	public String getCitySize() {
		return citySize;
	}

	public void setCitySize(String citySize) {
		this.citySize = citySize;
	}

}
