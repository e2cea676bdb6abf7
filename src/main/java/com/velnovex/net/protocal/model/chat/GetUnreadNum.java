/*
 * Holds a getUnreadNum chat request: the constructor fills time, position and city name into
 * private fields, none of them annotated, and num is a separate public string field.
 */
package com.velnovex.net.protocal.model.chat;

import com.velnovex.net.protocal.model.BaseData;

public class GetUnreadNum extends BaseData {
	private String time;
	private String lat;
	private String lng;
	private String cityname;

	public GetUnreadNum(String time, String lat, String lng, String cityname) {
		super();
		this.time = time;
		this.lat = lat;
		this.lng = lng;
		this.cityname = cityname;
		urlSuffix = "c=chat&m=getUnreadNum&d=passport";
	}

	public String num;
}
