/*
 * Builds a query for traffic events inside a map box along a navigation route. The constructor
 * stores top-left and bottom-right coordinates and an event type in @ReqParams fields, and sets
 * urlSuffix to the navigation getpoints action. The points list is typed to hold the event
 * entries.
 */
package com.velnovex.net.protocal.model.navigation;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/****
 * 获取导航路线沿途的事件
 */
public class GetEventFromNaviRoute extends BaseData {
	@ReqParams
	private String tllat;//左上经纬度
	@ReqParams
	private String tllng;
	@ReqParams
	private String brlat;//右下经纬度
	@ReqParams
	private String brlng;
	@ReqParams
	private String type;// 影响路况的事件类型（0,1,2,3），为空则按照顺序0->3

	/**
	 * Every Point field is a String, so coordinates and counts stay as text.
	 */
	public class Point {
		public String pid;
		public String uid;
		public String user;
		public String time;
		public String type;
		public String neg;
		public String pos;
		public String lat;
		public String lng;
		public String msg;
	}

	public ArrayList<Point> points;

	public GetEventFromNaviRoute(String _tllat,String _tllng,String _brlat,String _brlng,String _type) {
		tllat = _tllat;
		tllng = _tllng;
		brlat=_brlat;
		brlng=_brlng;
		type=_type;
		urlSuffix = "c=navigation&m=getpoints";
	}

}
