package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;

public class RecommendFriends extends BaseData {
	/**
	 * These response fields match FriendsList: friends, total and onlines.
	 */
	public ArrayList<Friend> friends;
	public String total;
	public String onlines;
	@ReqParams
	private String lat;
	@ReqParams
	private String lng;
	
	public RecommendFriends(String lat,String lng){
		this.lat = lat;
		this.lng = lng;
		urlSuffix = "c=friend&m=recommend&d=passport";
	}	
}
