/*
 * Pages through events of one category around a centre point. The constructor stores typeid, type,
 * lat, lng, page and size as strings and targets getAroundPoints. The list field holds one Data
 * entry per event.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 周边分类事件
 */
public class ReportCategoryEvents extends BaseData {

	/**
	 * typeid and type are separate parameters; the constructor takes typeid first, so swapping
	 * them sends the wrong category.
	 */
	@ReqParams
	private String typeid;
	@ReqParams
	private String type;
	/**
	 * 中心纬度
	 */
	@ReqParams
	private String lat;
	/**
	 * 中心经度
	 */
	@ReqParams
	private String lng;
	/** 当前页	 **/
	@ReqParams
	private String page;
	/** 每页个数**/
	@ReqParams
	private String size;

	/**
	 * Data has exactly the fields of the friend-event Data model, all Strings.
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

	public ReportCategoryEvents(String typeid, String type, String lat,
			String lng, String page, String size) {
		this.typeid = typeid;
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.page = page;
		this.size = size;
		urlSuffix = "c=point&m=getAroundPoints";
	}

}
