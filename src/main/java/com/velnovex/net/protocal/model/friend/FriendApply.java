package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class FriendApply extends BaseData {

	@ReqParams
	private String fuid;
	
	public FriendApply(String fuid) {
		this.fuid= fuid;
		// Takes the same fuid input as AddFriend but calls a different method, apply.
		urlSuffix = "c=friend&m=apply&d=passport";
	}	
}
