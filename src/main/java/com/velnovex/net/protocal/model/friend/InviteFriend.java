package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class InviteFriend extends BaseData {
	@ReqParams
	private String fuid;
	@ReqParams
	private String platformid;
	@ReqParams
	private String content_id;
	
	/**
	 * Single-target form of InviteFriendsAndSendWeiBo. All three values are stored unchanged and
	 * never checked for null.
	 */
	public InviteFriend(String fuid,String platformid,String content_id){
		this.fuid = fuid;
		this.platformid = platformid;
		this.content_id = content_id;
		urlSuffix = "c=friend&m=addInvite&d=passport";
	}
}
