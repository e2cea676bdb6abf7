/*
 * Holds a me request built from a type and two time strings, mytime and updtime. It also has three
 * public Car lists: mycar, updcar and lock.
 */
package com.velnovex.net.protocal.model.car;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Car;

import java.util.ArrayList;

public class CarMe extends BaseData {
	
	/**
	 * Each of the three lists stays null until something assigns it, so callers must check before
	 * iterating.
	 */
	public ArrayList<Car> mycar;
	public ArrayList<Car> updcar;
	public ArrayList<Car> lock;
	@ReqParams 
	private String type;
	@ReqParams 
	private String mytime;
	@ReqParams 
	private String updtime;
	
	public CarMe(String type,String mytime,String updtime){
		this.type=type;
		this.mytime=mytime;
		this.updtime=updtime;
		urlSuffix="c=car&m=me&d=passport";
	}

}
