/*
 * Request model for the lost endpoint: type and username go into the request, and the constructor
 * leaves time and code null.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class FindPwd extends BaseData {
	
	@ReqParams
	private String type;
	@ReqParams
	private String username;
	
	public String time;
	public String code; 

   	public FindPwd(String type, String username) {
		this.type = type;
		this.username = username;
		urlSuffix = "c=user&m=lost&d=passport";
	}
}
