/*
 * Request model for the getUserDynamic endpoint that sends lat, lnt and user_id and exposes
 * dynamic, dynamic_voice and duration.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class GetUserDynamic extends BaseData {
	
	@ReqParams
	private String lat;
	@ReqParams
	private String lnt;
	@ReqParams
	private String user_id;
	
	public String dynamic;
	public String dynamic_voice;
	public String duration;

	public GetUserDynamic(String lat, String lng, String user_id) {
		this.lat = lat;
		// The lng argument is stored in the field named lnt.
		this.lnt = lng;
		this.user_id = user_id;
		urlSuffix = "c=toolbox&m=getUserDynamic";
	}
}
