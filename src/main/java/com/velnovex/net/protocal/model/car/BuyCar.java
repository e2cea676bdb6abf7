/*
 * Holds a buy-car request: the constructor keeps the car id and sets urlSuffix, while cash and
 * gold are public ints that carry NoReqParams instead of ReqParams.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class BuyCar extends BaseData {
	
	@ReqParams 
	private String car_id;
	@NoReqParams
	public int cash;
	@NoReqParams
	public int gold;

	public BuyCar(String car_id){
		this.car_id=car_id;
		urlSuffix="c=car&m=buycar&d=passport";
	}

}
