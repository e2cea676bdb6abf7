/*
 * Login request that stores the phone number in the annotated username field and the password in
 * password, then selects the login passport action. The public fields declared after the
 * constructor carry no annotation and are separate from these two inputs.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 用户登录
 */
public class UserLogin extends BaseData {

	/**
	 * 密码
	 */
	@ReqParams
	private String password;
	/**
	 * 用户名
	 */
	@ReqParams
	private String username;

	/**
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码
	 */
	public UserLogin(String phone, String pwd) {
		password = pwd;
		username = phone;

		urlSuffix = "c=user&m=login&d=passport";
	}

	public String uid;
	public String uname;
	public String upic;
	public String authtoken;
	public String gold;
	public String experience;
	public String isphone;
	public String firstlogin;
	public String reg_time;
	public String has_password;
	public String userbind;

}
