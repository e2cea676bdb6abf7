/*
 * Request for claiming a beginner-guide reward, sending the user id and a stage value as annotated
 * fields to the tiroguide action.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 新手引导领取奖励
 */
public class UserGuideReward extends BaseData {
	/**
	 * 用户id
	 */
	@ReqParams
	private String uid;
	@ReqParams
	private String stage;

	public UserGuideReward(String uid, String stage) {
		this.uid = uid;
		this.stage = stage;
		urlSuffix = "c=user&m=tiroguide&d=passport";
	}
}
