package com.velnovex.net.protocal.model.msgbox;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class FriendEventMessage extends BaseData {
	/**
	 * The initial "7" is always replaced, because the only constructor assigns type from its
	 * argument.
	 */
	private String type = "7";
	private String platform;
	private String page;
	private String fromuid;
	public String id;
	private String cltime;
	private String nltime;
	public String t;
	public String tm;
	public ArrayList<P> p;

	public FriendEventMessage(String type, String platform,String page,String fromuid, String id, String cltime,String nltime) {
		this.type = type;
		this.platform = platform;
		this.page = page;
		this.fromuid = fromuid;
		this.id = id;
		this.cltime = cltime;
		this.nltime = nltime;
		urlSuffix = "c=msg&m=getmsg&d=passport";
	}


	/**
	 * P is a non-static inner class, so each instance belongs to an enclosing FriendEventMessage;
	 * its u field holds a list of Strings.
	 */
	public class P {
		public String pt;
		public String un;
		public String t;
		public String lat;
		public String lon;
		public String p;
		public String pic;
		public ArrayList<String> u;
	}
	

}
