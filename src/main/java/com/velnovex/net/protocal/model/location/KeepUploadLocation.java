/*
 * Packs seven annotated location values, path included, as strings and sets the drive_upload
 * urlSuffix in its constructor; num is public, unannotated and never assigned here.
 */
package com.velnovex.net.protocal.model.location;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class KeepUploadLocation extends BaseData {
	public String num;
	// type
	@ReqParams
	private String type;
	// lat
	@ReqParams
	private String lat;
	// lng
	@ReqParams
	private String lng;
	// speed
	@ReqParams
	private String speed;
	// arrive_time
	@ReqParams
	private String arrive_time;
	// range
	@ReqParams
	private String range;
	// path
	@ReqParams
	private String path;

	/**
	 * Each argument is stored unchanged, null included, so callers must turn numbers such as lat
	 * and speed into text beforehand.
	 */
	public KeepUploadLocation(String type, String lat, String lng,
			String speed, String arrive_time, String range, String path) {
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.speed = speed;
		this.arrive_time = arrive_time;
		this.range = range;
		this.path = path;
		urlSuffix = "c=location&m=drive_upload&d=share";
	}
}
