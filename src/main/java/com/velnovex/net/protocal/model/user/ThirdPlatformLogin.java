/*
 * Describes the sign-in or registration request made with a third-party platform identity. The
 * constructor copies the caller's uid, openid, platform id, token, login name, expiry, gender and
 * portrait into ReqParams-annotated fields, then points urlSuffix at the snsregister passport
 * action. The public fields after the constructor carry no annotation and sit apart from these
 * inputs.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 第三平台登录或绑定
 */
public class ThirdPlatformLogin extends BaseData {

	/**
	 * Unlike the other inputs this one is public, so callers can read or replace it after
	 * construction.
	 */
	@ReqParams
	public String uid;
	@ReqParams
	private String platform_openid;
	@ReqParams
	private String platformid;
	@ReqParams
	private String access_token;
	@ReqParams
	private String platform_loginname;
	@ReqParams
	private String expire_time;
	@ReqParams
	private String gender;
	@ReqParams
	private String portrait;

	/**
	 * 
	 * @param uid
	 *            用户唯一标识
	 * @param openid
	 *            第三方用户的唯一标识
	 * @param platformid
	 *            平台标识
	 * @param access_token
	 *            //访问凭证
	 * @param login_name
	 *            //登录名
	 * @param expire_time
	 *            //凭证过期时间{1391756074格式}
	 * @param gender
	 *            //性别1男2女3未知
	 * @param portrait
	 *            头像
	 */
	public ThirdPlatformLogin(String uid, String openid, String platformid,
			String access_token, String login_name, String expire_time,
			String gender, String portrait) {
		this.uid = uid;
		platform_openid = openid;
		this.platformid = platformid;
		this.access_token = access_token;
		platform_loginname = login_name;
		this.expire_time = expire_time;
		this.gender = gender;
		this.portrait = portrait;
		urlSuffix = "c=user&m=snsregister&d=passport";
	}

	public String upic;
	public String uname;
	public String authtoken;
	public String gold;
	public String bangyou;
	public String isphone;
	public String firstlogin;
	public String has_password;
	public String userbind;
	
	public String last_login;

}
