package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;

public class SearchThirdPlatformFriend extends BaseData {

	@ReqParams
	private String key;

	@ReqParams
	private String stype;

	@ReqParams
	private String size;

	@ReqParams
	private String platformid;

	public ArrayList<Friend> friends;

	/**
	 * The argument order is key, stype, size, platformid; all four are Strings, so swapping two of
	 * them still compiles without error.
	 */
	public SearchThirdPlatformFriend(String key, String stype, String size, String platformid) {
		this.key = key;
		this.stype = stype;
		this.size = size;
		this.platformid = platformid;
		urlSuffix = "c=friend&m=snssearch&d=passport";
	}
}
