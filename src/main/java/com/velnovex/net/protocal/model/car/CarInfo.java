/*
 * Pairs a detail request keyed by car_id and type with public string fields such as name, car_lv
 * and three picture URLs. Its urlSuffix equals CarDetail's, though its key field is car_id rather
 * than eid.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class CarInfo extends BaseData {
	@ReqParams 
	public String car_id;
	@ReqParams 
	public String type;
	public String name;
	public String car_lv;
	public String my;
	public String des;
	public String request;
	public String pic_url;
	public String lpic_url;
	public String bpic_url;

	public CarInfo(String car_id, String type) {
		this.car_id = car_id;
		this.type = type;

		urlSuffix = "c=car&m=detail&d=passport";
	}

}
