/*
 * Request model for the setpassword endpoint that stores type, phone, the current and new
 * passwords and a password_token exactly as passed; it declares no response fields.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class ResetPwd extends BaseData {
	
	@ReqParams
	private String type;
	@ReqParams
	private String phone;
	@ReqParams
	private String password;
	@ReqParams
	private String newpassword;
	@ReqParams
	private String password_token;

   	public ResetPwd(String type, String phone, String password, String newpassword, String password_token) {
   		this.type = type;
		this.phone = phone;
		this.password = password;
		this.newpassword = newpassword;
		this.password_token = password_token;
		urlSuffix = "c=user&m=setpassword&d=passport";
	}
}
