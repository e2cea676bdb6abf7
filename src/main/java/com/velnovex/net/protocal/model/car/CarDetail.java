/*
 * Pairs a detail request keyed by eid and type with public string fields such as name, degree,
 * total and pic_url. CarInfo sets the same urlSuffix.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class CarDetail extends BaseData {
	@ReqParams 
	public String eid;
	@ReqParams 
	public String type;
	public String name;
	public String degree;
	public String total;
	public String time;
	public String des;
	public String request;
	public String pic_url;
	public String bpic_url;

	public CarDetail(String eid, String type) {
		this.eid = eid;
		this.type = type;

		urlSuffix = "c=car&m=detail&d=passport";
	}

}
