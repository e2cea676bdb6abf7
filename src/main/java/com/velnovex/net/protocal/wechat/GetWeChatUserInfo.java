/*
 * Request for a WeChat user's profile that overrides the method to GET and the URL to the fixed
 * userinfo endpoint, and never sets urlSuffix. openid and access_token are the inputs; the
 * remaining public fields sit beside them.
 */
package com.velnovex.net.protocal.wechat;

import com.velnovex.net.protocal.model.BaseData;

public class GetWeChatUserInfo extends BaseData {

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getUrl() {
		return "https://api.weixin.qq.com/sns/userinfo";
	}

	public GetWeChatUserInfo(String openid,String access_token) {
		this.openid = openid;
		this.access_token = access_token;
	}

	public String openid;
	public String access_token;
	public String nickname;
	public String headimgurl;
	public String unionid;
	public int sex;

}
