/*
 * Holds a getAnchor chat request built from time, limit and type strings. Its public fields are a
 * list of AnchorRecord entries plus theme_id, theme_title, back_img and overdue.
 */
package com.velnovex.net.protocal.model.chatroom;

import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

public class AnchorChat extends BaseData {
	
	private String time;
	private String limit;
	private String type;

	public AnchorChat(String time, String limit, String type) {
		super();
		this.time = time;
		this.limit = limit;
		this.type = type;
		urlSuffix = "c=chat&m=getAnchor&d=passport";
	}

	/**
	 * Static nested bean, and all eight of its fields are strings, including duration and ctime.
	 */
	public static class AnchorRecord {
		public String id;
		public String headimgurl;
		public String uname;
		public String duration;
		public String datas;
		public String voice;
		public String ctime;
		public String type;
	}

	public List<AnchorRecord> list;
	public String theme_id;
	public String theme_title;
	public String back_img;
	public String overdue;
}
