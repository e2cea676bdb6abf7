/*
 * Holds the request endpoint, an API version tag and the charset used to encode form parameters.
 */
package com.ixvanor.rttapi;

public class GlobalConfig {

	public static final String strTrafficRequestUri = "http://trafficapp.autonavi.com:8888/RouteStatusService/Handle.do?";	
	
	static final String strAPIVer = "1_ANJIA";
	static final String strCharset = "GBK";

}
