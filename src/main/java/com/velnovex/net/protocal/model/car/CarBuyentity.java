/*
 * Holds a request for the car buyentity method. The constructor fills five private string fields
 * in one call: eid, phone, realname, address and answer. cash and gold are public ints marked
 * NoReqParams, and they stay at zero until something assigns them.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class CarBuyentity extends BaseData {
	
	@ReqParams 
	private String eid;
	@ReqParams 
	private String phone;
	@ReqParams 
	private String realname;
	@ReqParams 
	private String address;
	@ReqParams 
	private String answer;
	@NoReqParams
	public int cash;
	@NoReqParams
	public int gold;

	public CarBuyentity(String eid, String phone, String realname, String address,
			String answer) {
		super();
		this.eid = eid;
		this.phone = phone;
		this.realname = realname;
		this.address = address;
		this.answer = answer;
		urlSuffix="c=car&m=buyentity&d=passport";;
	}

}
