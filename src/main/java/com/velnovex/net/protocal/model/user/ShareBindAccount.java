/*
 * Describes a request that links a third-party platform account to the user. The constructor
 * copies the platform id, openid, tokens and expiry into ReqParams-annotated fields and selects
 * the snsbind passport action through urlSuffix.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 第三平台登录或绑定
 */
public class ShareBindAccount extends BaseData {

	@ReqParams
	private String platform_id;
	@ReqParams
	private String platform_openid;
	@ReqParams
	private String access_token;
	@ReqParams
	private String refresh_token;
	@ReqParams
	private String expire_time;

	/**
	 * @param platformId  平台id
	 * @param openid 第三方用户的唯一标识
	 * @param token 访问凭证
	 * @param refresh_token={刷新凭证，第三方返回数据有就传没有就不传}
	 * @param expireTime= 第三方返回凭证有限期，1391756074{atime1+expires_in}
	 */
	public ShareBindAccount(String platformId, String openid, String token,
			String refresh_token, String expireTime) {
		platform_id = platformId;
		platform_openid = openid;
		access_token = token;
		this.refresh_token = refresh_token;
		expire_time = expireTime;
		urlSuffix = "c=user&m=snsbind&d=passport";
	}

	/**
	 * These public fields carry no annotation and are kept apart from the annotated inputs above.
	 */
	public String user_id;
	public String uname;
	public String userbind;

}
