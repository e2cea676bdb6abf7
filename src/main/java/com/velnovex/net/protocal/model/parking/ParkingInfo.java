/*
 * Queries toolbox points near a position. The constructor stores a type, integer latitude and
 * longitude, a radius and a result count as @ReqParams fields, and sets urlSuffix to getToolPoint.
 * The data object splits results into five ParkingItem lists.
 */
package com.velnovex.net.protocal.model.parking;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class ParkingInfo extends BaseData {
	@ReqParams
	private int type;
	@ReqParams
	private int lat;
	@ReqParams
	private int lng;
	@ReqParams
	private int radius;
	@ReqParams
	private int num;
	
	public ParkingInfo(int type,int lat,int lng,int radius,int num) {
		this.type=type;
		this.lat=lat;
		this.lng=lng;
		this.radius=radius;
		this.num=num;
		urlSuffix = "c=toolbox&m=getToolPoint";
	}
	
	public ParkingData data;
	
	/**
	 * The five lists share one item shape, so one renderer can handle any of them.
	 */
	public class ParkingData{
		public ArrayList<ParkingItem> local_free_park;
		public ArrayList<ParkingItem> local_charge_park;
		public ArrayList<ParkingItem> baidu_car_park;
		public ArrayList<ParkingItem> baidu_dmv;
		public ArrayList<ParkingItem> local_no_park;
	}
	
	public class ParkingItem {
		public String city_name;
		public String address;
		public String district;
		/**
		 * Coordinates and distance are ints here, in line with the integer lat and lng the request
		 * stores.
		 */
		public int lat;
		public int lng;
		public int distance;
		public int type;
		public String name;
	}
}
