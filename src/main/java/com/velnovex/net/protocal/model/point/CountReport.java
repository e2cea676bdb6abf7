/*
 * Asks for event counts around a lat/lng pair through getAroundCount. Each list entry is a Bean
 * holding a number and a category id.
 */
package com.velnovex.net.protocal.model.point;

import com.google.gson.annotations.SerializedName;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class CountReport extends BaseData {
	public ArrayList<Bean> list;

	@ReqParams
	private String lat;
	@ReqParams
	private String lng;

	public class Bean {
		/**
		 * Gson's SerializedName maps the numeric reply keys "1" and "14" onto these named fields,
		 * since digits alone cannot be Java field names.
		 */
		@SerializedName("1")
		public String num;
		@SerializedName("14")
		public String categoryId;
	}

	public CountReport(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		urlSuffix = "c=point&m=getAroundCount";
	}
}
