/*
 * Response model for the asyngetinfo endpoint, with uname and upic fields and no request fields.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

public class GetThirdPlatformUserInfo extends BaseData {
	
	public String uname;
	public String upic;
	
   	public GetThirdPlatformUserInfo() {

		urlSuffix = "c=user&m=asyngetinfo&d=passport";
	}
}
