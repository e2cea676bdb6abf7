package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;

public class FindInvitedFriend extends BaseData {
	@ReqParams
	private String platformid;
	@ReqParams
	private String page;
	@ReqParams
	private String size;
	/**
	 * total and page_count are Strings, so convert them before comparing page numbers; as text,
	 * "10" sorts before "9".
	 */
	public String total;
	public String page_count;
	public ArrayList<Friend> friends;

	public FindInvitedFriend(String platformid,String page ,String size) {
		this.platformid = platformid;
		this.page = page;
		this.size = size;
		urlSuffix = "c=friend&m=invite&d=passport";
	}
}
