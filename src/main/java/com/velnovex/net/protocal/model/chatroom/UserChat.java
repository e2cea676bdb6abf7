/*
 * Holds a getUserAnchor request built from a city id, a theme id and a limit. getComments turns
 * the UserRecord list into plain strings.
 */
package com.velnovex.net.protocal.model.chatroom;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;
import java.util.List;

public class UserChat extends BaseData {
	private String cityid;
	private String limit;
	private String theme_id;

	public UserChat(String cityid, String theme_id, String limit) {
		super();
		this.cityid = cityid;
		this.limit = limit;
		this.theme_id=theme_id;
		urlSuffix="c=chat&m=getUserAnchor&d=passport";
	}
	
	public List<UserRecord> list;
	
	public static class UserRecord{
		public String contents;
	}
	
	/**
	 * Copies each record's contents in order, nulls included. It returns an empty list when list
	 * is null, so callers never get null back.
	 */
	public ArrayList<String> getComments(){
		ArrayList<String> comments=new ArrayList<String>();
		if (list!=null) {
			for (UserRecord rcd:list) {
				comments.add(rcd.contents);
			}
		}
		return comments;
	}
}
