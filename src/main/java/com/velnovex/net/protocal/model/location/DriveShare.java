/*
 * Collects nine annotated trip-sharing values as strings and fixes the inherited urlSuffix in a
 * single constructor, so an instance is complete once built; the public url field is not annotated
 * and is never assigned here.
 */
package com.velnovex.net.protocal.model.location;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 开始分享行程 
 */

public class DriveShare extends BaseData {
	// type
	@ReqParams
	private String type;

	/**
	 * Not marked with ReqParams and left null by this class, so only code outside it can give it a
	 * value.
	 */
	public String url;
	// lat
	@ReqParams
	private String lat;
	// lng
	@ReqParams
	private String lng;
	// expire
	@ReqParams
	private String expire;
	// speed
	@ReqParams
	private String speed;
	// dest_lat
	@ReqParams
	private String dest_lat;
	// dest_lng
	@ReqParams
	private String dest_lng;
	// arrive_time
	@ReqParams
	private String arrive_time;
	// range
	@ReqParams
	private String range;

	public DriveShare(String type, String lat, String lng, String expire,
			String speed, String dest_lat, String dest_lng,
			String arrive_time, String range) {
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.expire = expire;
		this.speed = speed;
		this.dest_lat = dest_lat;
		this.dest_lng = dest_lng;
		this.arrive_time = arrive_time;
		this.range = range;
		urlSuffix = "c=location&m=drive&d=share";
	}
}
