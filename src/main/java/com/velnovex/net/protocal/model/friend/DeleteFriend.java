package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class DeleteFriend extends BaseData{
	@ReqParams
	private String fuid;
	public DeleteFriend(String fuid) {
		this.fuid=fuid;
		// Counterpart of AddFriend's addfollow. Both take the same single fuid.
		urlSuffix = "c=friend&m=delfollow&d=passport";
	}	
}
