package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class InviteFriendsAndSendWeiBo extends BaseData {
	/**
	 * fuids is a single String, so the caller must already have joined several ids into one value;
	 * this class sets no joining format.
	 */
	@ReqParams
	private String fuids;
	@ReqParams
	private String platformid;
	@ReqParams
	private String content_id;
	@ReqParams
	private String comment_id;
	
	public InviteFriendsAndSendWeiBo(String fuids,String platformid, String content_id, String comment_id) {
		this.fuids = fuids;
		this.platformid = platformid;
		this.content_id = content_id;
		this.comment_id = comment_id;
		urlSuffix = "c=friend&m=invitebatch&d=passport";
	}

}
