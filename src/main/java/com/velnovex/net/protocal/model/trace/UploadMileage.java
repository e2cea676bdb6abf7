/*
 * Request model for the trace mileage endpoint; the constructor stores uid, and it does not set
 * experience, user_level or add_exp.
 */
package com.velnovex.net.protocal.model.trace;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class UploadMileage extends BaseData {
	@ReqParams
	public String uid;
	public String experience;
	public String user_level;
	public String add_exp;

	public UploadMileage(String uid) {
		this.uid = uid;
		urlSuffix = "c=trace&m=mileage";
	}
}
