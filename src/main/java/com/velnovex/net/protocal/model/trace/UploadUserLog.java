/*
 * Request model for the user_log endpoint that stores app info, device id, phone type and a
 * lat/lon pair, all given as strings to its constructor.
 */
package com.velnovex.net.protocal.model.trace;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class UploadUserLog extends BaseData {
	
	@ReqParams
	private String appinfo;
	private String DeviceId;
	private String PhoneType;
	private String lat;
	private String lon;
	
	public UploadUserLog(String appinfo, String deviceId, String PhoneType, String lat, String lon) {
		this.appinfo = appinfo;
		this.DeviceId = deviceId;
		this.PhoneType = PhoneType;
		this.lat = lat;
		this.lon = lon;
		urlSuffix = "c=otherinterface&m=user_log";
	}
}
