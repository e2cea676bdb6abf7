/*
 * Request model for the register endpoint that sends a phone number; the constructor does not set
 * code or time.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class PhoneNumRegiste extends BaseData {
	
	@ReqParams
	private String phone;
	
	public String code;
	public String time;

	public PhoneNumRegiste(String phone) {
		this.phone = phone;
		urlSuffix = "c=user&m=register&d=passport";
	}
}
