/*
 * Request model for the WeChat OAuth code exchange, sent by GET to another host. It overrides
 * getUrl and getMethod; its private fields become the query parameters, and Gson fills its public
 * fields from the JSON reply.
 */
package com.velnovex.net.protocal.wechat;

import com.velnovex.net.protocal.model.BaseData;

/**
 * Exchanges the code of a WeChat sign-in for an access token at the public WeChat endpoint, by
 * GET. The reply has no ret, so it comes back through the listener's onFailed (see
 * LoginActivity).
 */
public class GetAccessToken extends BaseData {

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getUrl() {
		return "https://api.weixin.qq.com/sns/oauth2/access_token";
	}

	private String appid;
	private String secret;
	private String code;
	/**
	 * Preset so that callers pass only the app id, secret and code. Being non-null, it is always
	 * sent.
	 */
	private String grant_type = "authorization_code";

	public GetAccessToken(String appId, String secret, String code) {
		this.appid = appId;
		this.secret = secret;
		this.code = code;
	}

	public String openid;
	public String access_token;
	public String expires_in;

}
