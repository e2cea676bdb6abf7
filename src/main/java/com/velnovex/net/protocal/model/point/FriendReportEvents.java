/*
 * Pages through events reported by friends near a position. The constructor stores type, centre
 * lat/lng, page number and page size as strings and targets getFriendPoints. The list field holds
 * one Data entry per event.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 获取好友上报的随手拍事件
 */
public class FriendReportEvents extends BaseData {

	@ReqParams
	private String type;
	/**
	 * 纬度
	 */
	@ReqParams
	private String lat;
	/**
	 * 经度
	 */
	@ReqParams
	private String lng;
	/** 第几页	 **/
	@ReqParams
	private String page;
	/** 每页个数	 **/
	@ReqParams
	private String size;

	/**
	 * Data keeps every field as text, including counts such as neg and pos and media references
	 * such as pix and voice.
	 */
	public class Data {
		public String pid;
		public String uid;
		public String uname;
		public String time;
		public String type;
		public String neg;
		public String pos;
		public String speed;
		public String dir;
		public String lat;
		public String lng;
		public String location;
		public String msg;
		public String pix;
		public String voice;
		public String cluster_type;
		public String cluster_name;
		public String post;
	}

	public ArrayList<Data> list;

	/**
	 * Arguments are stored in declaration order. Page and size are Strings, so any numeric
	 * formatting is up to the caller.
	 */
	public FriendReportEvents(String type, String lat, String lng, String page,
			String size) {
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.page = page;
		this.size = size;
		urlSuffix = "c=point&m=getFriendPoints";
	}

}
