/*
 * Request model for the auth endpoint. The constructor stores uname, phone, code, pass and
 * phone_md5 exactly as given, without hashing anything. It leaves authtoken, uid and has_password
 * null for the response to fill.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class PhoneNumRegisteCheck extends BaseData {
	
	@ReqParams
	private String uname;
	@ReqParams
	private String phone;
	@ReqParams
	private String code;
	@ReqParams
	private String pass;
	@ReqParams
	private String phone_md5;
	
	public String authtoken;
	public String uid;
	public String has_password;

	public PhoneNumRegisteCheck(String uname, String phone, String code, String pass, String phone_md5) {
		this.uname = uname;
		this.phone = phone;
		this.code = code;
		this.pass = pass;
		this.phone_md5 = phone_md5;
		urlSuffix = "c=user&m=auth&d=passport";
	}
}
