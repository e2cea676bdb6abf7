package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;

public class SearchFriend extends BaseData {
	public ArrayList<Friend> friends;
	@ReqParams
	private String key;
	
	/**
	 * The key is stored unchanged. An empty or null key is not rejected here.
	 */
	public SearchFriend(String key){
		this.key = key;
		urlSuffix = "c=friend&m=search&d=passport";
	}	
}
