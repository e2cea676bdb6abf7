/*
 * Request and response model for the traffic getinfo endpoint. The constructor stores a lat and
 * lng pair. The reply is held in traffic_info, a list of Event records, and in board_info, a list
 * of Bord_Info records.
 */
package com.velnovex.net.protocal.model.traffic;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class TrafficGetInfo extends BaseData {
	
	@ReqParams
	private String lat;
	@ReqParams
	private String lng;
	
	public ArrayList<Event> traffic_info;
	public ArrayList<Bord_Info> board_info;
	/**
	 * Event and Bord_Info are inner, non-static classes, so each instance needs an enclosing
	 * TrafficGetInfo.
	 */
	public class Event {
		public String uid;
		public String uname;
		public String pid;
		public String neg;
		public String pos;
		public String post;
		public String type;
		public String location;
		public String lng;
		public String lat;
		public String speed;
		public String dir;
		public String voice;
		public String time;
		public String msg;
		public String pix;
	}
	
	public class Bord_Info {
		public String boardId;
		public String is_city_board;
		public String cityId;
	}
	
	public TrafficGetInfo(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		urlSuffix = "c=traffic&m=getinfo";
	}
}
