/*
 * Response model holding a tree of CarModel entries that can be sorted by code.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

public class GetCarModelList extends BaseData {

	public List<CarModel> list;

	public static class CarModel implements Comparable<CarModel> {
		public String id;
		public String name;
		public String code;
		public String logo;
		public String pic;
		public List<CarModel> sub;

		public int compareTo(CarModel another) {
			// Compares code strings lexicographically, so "10" sorts before "9"; code must be
			// non-null on both sides, or String.compareTo throws.
			return code.compareTo(another.code);
		}
	}

	public GetCarModelList() {
		urlSuffix = "c=util&m=get_car_model";
	}
}
