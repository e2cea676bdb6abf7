package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Friend;

import java.util.ArrayList;

/**
 * Has the same result fields as RecommendFriends, but this request takes no parameters.
 */
public class FriendsList extends BaseData {
	public ArrayList<Friend> friends;
	public String total;
	public String onlines;
	
	public FriendsList(){
		urlSuffix = "c=friend&m=following&d=passport";
	}	
}
