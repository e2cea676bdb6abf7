package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 用户绑定
 */
public class UserBind extends BaseData {
	@ReqParams	
	private String type;
	@ReqParams	
	private String username;
	@ReqParams
	private String password;
	/**
	 * code is public, unlike the other request fields, so it can be changed after construction.
	 */
	@ReqParams
	public String code;
	@ReqParams
	private String phone_md5;

	/**
	 * 
	 * @param type
	 *            1手机2邮箱，可任选1
	 * @param username
	 *            手机号或邮箱, 与type对应
	 * @param password
	 *            密码
	 * @param autocode
	 *            验证码,手机方式必填, 邮箱方式不填
	 * @param phone_md5
	 *            手机号的MD5码
	 */
	public UserBind(String type, String username, String password,
			String autocode, String phone_md5) {
		this.type = type;
		this.username = username;
		this.password = password;
		// The autocode argument is stored as code; the doc requires it for type 1 (phone) and
		// leaves it empty for type 2 (email).
		code = autocode;
		// Taken as given; no hash is computed here.
		this.phone_md5 = phone_md5;

		urlSuffix = "c=user&m=userbind&d=passport";
	}
}
