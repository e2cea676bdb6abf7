/*
 * Holds a change request for one car: the constructor stores car_id and sets the change method's
 * urlSuffix.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class CarChange extends BaseData {
	
	@ReqParams 
	private String car_id;

	public CarChange(String car_id){
		this.car_id=car_id;
		urlSuffix="c=car&m=change&d=passport";
	}

}
