/*
 * Loads nearby users inside the visible map box. The top-left and bottom-right coordinates are
 * stored for getUserPoints, and the reply types hold user positions with mood (user_points) and
 * uid, name and gender (user).
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 依据可视区域加载周边 用户
 */
public class GetUsers extends BaseData {

	/**
	 * 地图左上角经纬度
	 */
	@ReqParams
	private String tllat;
	@ReqParams
	private String tllng;
	@ReqParams
	private String brlat;//右下经纬度
	@ReqParams
	private String brlng;

	public class UserPoints {
		public String uid;
		public String mood;
		public String lat;
		public String lng;
		public String time;
	}

	public class User {
		public String uid;
		public String user;
		public String gender;
	}

	public ArrayList<UserPoints> user_points;
	public ArrayList<User> user;

	/**
	 * Corner values are stored as given; the order is top-left lat, top-left lng, bottom-right
	 * lat, bottom-right lng.
	 */
	public GetUsers(String _tllat, String _tllng, String _brlat, String _brlng) {
		tllat = _tllat;
		tllng = _tllng;
		brlat=_brlat;
		brlng=_brlng;
		urlSuffix = "c=point&m=getUserPoints";
	}

}
