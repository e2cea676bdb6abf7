package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class AddFriend extends BaseData {
	@ReqParams
	private String fuid;
	
	public AddFriend(String fuid){
		this.fuid = fuid;
		// Uses addfollow, paired with DeleteFriend's delfollow. AttentionWeiBo calls a different
		// method, addfriend.
		urlSuffix = "c=friend&m=addfollow&d=passport";
	}
}
