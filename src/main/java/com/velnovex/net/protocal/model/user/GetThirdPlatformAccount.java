/*
 * Response model for the getsnsbind endpoint; bind holds PlatformAcout entries, each carrying
 * platform ids, a nick name, token strings and expire_time.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class GetThirdPlatformAccount extends BaseData {
	
	public ArrayList<PlatformAcout> bind;
	
	public class PlatformAcout {
		public String platform_id;
		public String nick_name;
		public String user_id;
		public String access_token;
		public String refresh_token;
		public String expire_time;
		public String platform_openid;
	}
	
   	public GetThirdPlatformAccount() {
		urlSuffix = "c=user&m=getsnsbind&d=passport";
	}
}
