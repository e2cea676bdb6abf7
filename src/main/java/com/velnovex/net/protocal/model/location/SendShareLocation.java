package com.velnovex.net.protocal.model.location;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class SendShareLocation extends BaseData{
	 @ReqParams
	 private String title;
	 @ReqParams
	 private String addr;
	 @ReqParams
	 private String lat;
	 @ReqParams
	 private String lng;
	 @ReqParams
	 private String tel;
	 @ReqParams
	 private String adcode;
	 @ReqParams
	 private String via;
	 @ReqParams
	 private String scheme;
	 public String pid;
	 public String url;

	/**
	 * All eight parameters are Strings in a fixed order, so a swap such as lat with lng goes
	 * unnoticed by the compiler.
	 */
	public SendShareLocation(String title,String addr,String lat,String lng,String tel,String adcode,String via,String scheme) {
		this.title = title;
		this.addr = addr;
		this.lat = lat;
		this.lng = lng;
		this.tel = tel;
		this.adcode = adcode;
		this.via = via;
		this.scheme = scheme;
		urlSuffix = "c=location&m=upload&d=share";
	}	
}
