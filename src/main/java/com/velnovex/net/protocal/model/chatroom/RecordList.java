/*
 * Holds a getChatList request keyed by a city id, a chat id, a number and a type, with list
 * holding Record entries as in ChatRoomInfo.
 */
package com.velnovex.net.protocal.model.chatroom;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class RecordList extends BaseData {
	private String cityid;
	private String chatid;
	private String number;
	private String type;

	public RecordList(String cityid, String chatid, String number, String type) {
		super();
		this.cityid = cityid;
		this.chatid = chatid;
		this.number = number;
		this.type = type;
		urlSuffix = "c=chat&m=getChatList&d=passport";
	}

	public ArrayList<Record> list;
}
