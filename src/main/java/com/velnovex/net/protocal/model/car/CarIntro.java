/*
 * Holds an intro request made from a type and a lat/lng position, all marked ReqParams. It also
 * has public fields: cash and gold are ints marked NoReqParams, and car and exchange are lists of
 * Car and Exchange beans. Both lists stay null until assigned.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Car;
import com.velnovex.net.protocal.model.bean.Exchange;

import java.util.ArrayList;

public class CarIntro extends BaseData {
	@ReqParams 
	private String type;
	@ReqParams 
	private String lat;
	@ReqParams 
	private String lng;
	@NoReqParams
	public int cash;
	@NoReqParams
	public int gold;

	public ArrayList<Car> car;
	public ArrayList<Exchange> exchange;

	public CarIntro(String type, String lat, String lng) {
		this.type = type;
		this.lat = lat;
		this.lng = lng;

		urlSuffix = "c=car&m=intro&d=passport";
	}

}
