/*
 * Builds the form parameters for three traffic commands, posts them through HttpPostRequest and
 * parses the decompressed body with the matching Dom handler. A missing or empty body yields a
 * fresh TrafficInfo rather than null. Network failures propagate as NetworkException.
 */
package com.ixvanor.rttapi;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class TrafficAction {
	
	// request front traffic
	static TrafficInfo requestFcdTraffic(String pincode, String gpsdata,
			FrontTrafficFlag trafficFlag) {
		TrafficInfo tiResult = new TrafficInfo();
		HttpPostRequest request = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmdtype", "trafficinfo");
		params.put("pincode", pincode);
		params.put("datatype", "1");
		params.put("gpsdata", gpsdata);
		// The flag parameter is sent only when trafficFlag is given. Each option sets one bit, so
		// forceupload plus descript sends 9.
		if (trafficFlag != null) {
			int flag = 0;
			if (trafficFlag.forceupload_flag) {
				flag = flag | 0x01;
			}
			if (trafficFlag.regionboard_flag) {
				flag = flag | 0x02;
			}
			if (trafficFlag.no_filter_flag) {
				flag = flag | 0x04;
			}
			if (trafficFlag.descript_flag) {
				flag = flag | 0x08;
			}
			params.put("flag", Integer.toString(flag));
		}			
		request = new HttpPostRequest(GlobalConfig.strTrafficRequestUri,params);
		byte[] buffer = request.request();
		// With forceupload set, the response is not parsed, so the caller gets an empty
		// TrafficInfo even when the request succeeds.
		if ((trafficFlag == null || !trafficFlag.forceupload_flag) && buffer != null && buffer.length >0) {
			tiResult = DomFrontTrafficHandler.parseFrontTrafficResult(new ByteArrayInputStream(buffer));
		}
		return tiResult;
	}

	
	// request traffic status by ID
	static TrafficInfo requestHotTraffic(String pincode, String adcode, String id) {
		// Sends the adcode and ID exactly as received; RTTConnector trims them before calling.
		TrafficInfo tiResult = new TrafficInfo();
		HttpPostRequest request = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmdtype", "trafficstatus");
		params.put("pincode", pincode);
		params.put("adcode", adcode);
		params.put("id", id);
		request = new HttpPostRequest(GlobalConfig.strTrafficRequestUri,params);
		byte[] buffer = request.request();
		if (buffer != null && buffer.length > 0) {
			tiResult = DomHotTrafficHandler.parseRequestTrafficStatusByIDResult(new ByteArrayInputStream(buffer));
		}
		return tiResult;
	}

	
	// request traffic status by coordinate
	static TrafficInfo requestTrafficByXY(String pincode, double longitude, double latitude, float range) {
		TrafficInfo tiResult = new TrafficInfo();
		HttpPostRequest request = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmdtype", "circletrafficstatus");
		params.put("pincode", pincode);
		// Coordinates and radius are sent as Double and Float toString text, so a radius of 500f
		// goes out as 500.0.
		params.put("lon", Double.toString(longitude));
		params.put("lat", Double.toString(latitude));
		params.put("radius", Float.toString(range));
		request = new HttpPostRequest(GlobalConfig.strTrafficRequestUri,params);
		byte[] buffer = request.request();
		if (buffer != null && buffer.length > 0) {
			tiResult = DomHotTrafficHandler.parseRequestTrafficStatusByIDResult(new ByteArrayInputStream(buffer));
		}
		return tiResult;
	}

}
