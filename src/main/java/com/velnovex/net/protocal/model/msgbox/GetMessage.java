package com.velnovex.net.protocal.model.msgbox;

import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.newfriend.AddNewFriend;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.push.ChatMessage;

import java.util.List;

public class GetMessage extends BaseData {
	private String type;
	private String platform;
	private String page;
	private String fromuid;
	private String id;
	private String cltime;
	private String nltime;


	/**
	 * The element types come from the db and push packages, so changing those classes changes what
	 * these lists can hold.
	 */
	public List<ChatMessage> msgs;
	public List<Dynamic> dynamic;
	public List<RedPacketInfo> taskmsg;
	public List<AddNewFriend> addfriend;
	public List<Notice> notice;

	public GetMessage(String type, String platform,String page,String fromuid, String id, String cltime,String nltime) {
		this.type = type;
		this.platform = platform;
		this.page = page;
		this.fromuid = fromuid;
		this.id = id;
		this.cltime = cltime;
		this.nltime = nltime;
		urlSuffix = "c=msg&m=getmsg&d=passport";
	}

}
