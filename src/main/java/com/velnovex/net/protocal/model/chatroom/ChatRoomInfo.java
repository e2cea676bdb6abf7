/*
 * Holds a getChatRoom request built from lat, lng and a city name. cityname and cityid are public,
 * unlike lat and lng, and list holds Record entries alongside title, stime and etime.
 */
package com.velnovex.net.protocal.model.chatroom;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class ChatRoomInfo extends BaseData {

	private String lat;
	private String lng;
	public String cityname;
	public String cityid;

	public ChatRoomInfo(String lat, String lng, String cityName) {
		super();
		this.lat = lat;
		this.lng = lng;
		cityname = cityName;
		urlSuffix = "c=chat&m=getChatRoom&d=passport";
	}

	public ArrayList<Record> list;
	public String title;
	public String stime;
	public String etime;
}
