/*
 * Model for the trace getmileage endpoint, with uid, time and mileage fields that the constructor
 * leaves null.
 */
package com.velnovex.net.protocal.model.trace;

import com.velnovex.net.protocal.model.BaseData;

public class GetMileage extends BaseData {

	public String uid;
	public String time;
	public String mileage;

	public GetMileage() {
		urlSuffix = "c=trace&m=getmileage";
	}
}
