/*
 * Point detail parsed from a JSON string: location, type, direction, speed, times, counts and
 * text, all as strings, plus a list of attached messages and the poster's uid and name. Both
 * constructors first set every string to empty and the list to an empty list. The string
 * constructor then overwrites them from the JSON.
 */
package cn.velnovex.edog.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 实体类 */

public class GetPointInfo {
	/* 获取信息的接口 */


	public String lat;
	public String lng;
	public String type;
	public String dir;
	public String speed;
	public String rel;
	public String time;
	public String expired;
	public String user;
	public String post;
	public String pix;
	public String voice;
	public String pos;
	public String neg;
	public String msg;
	/**
	 * Filled from the "msgs" array, one entry per element, in array order.
	 */
	public ArrayList<GetPointInfoMsgs> getPointInfoMsgses;
	public String user_uid;
	public String user_user;

	@Override
	public String toString() {
		return "GetPointInfo{lat='" + lat + "', lng='" + lng + "', type='"
				+ type + "', dir='" + dir + "', speed='" + speed + "', rel='"
				+ rel + "', time='" + time + "', expired='" + expired
				+ "', user='" + user + "', post='" + post + "', pix='" + pix
				+ "', voice='" + voice + "', pos='" + pos + "', neg='" + neg
				+ "', msg='" + msg + "', getPointInfoMsgses="
				+ getPointInfoMsgses + ", user_uid='" + user_uid
				+ "', user_user='" + user_user + "'}";
	}

	/* 初始化 */
	public GetPointInfo() {
		getPointInfoMsgses = new ArrayList<GetPointInfoMsgs>();
		lat = "";
		lng = "";
		type = "";
		dir = "";
		speed = "";
		rel = "";
		time = "";
		expired = "";
		user = "";
		post = "";
		pix = "";
		voice = "";
		pos = "";
		neg = "";
		msg = "";

		user_uid = "";
		user_user = "";
	}

	/**
	 * The defaults mean no field is null even when the string is not valid JSON and parsing stops
	 * at once.
	 */
	public GetPointInfo(String jsonData) {
		getPointInfoMsgses = new ArrayList<GetPointInfoMsgs>();
		lat = "";
		lng = "";
		type = "";
		dir = "";
		speed = "";
		rel = "";
		time = "";
		expired = "";
		user = "";
		post = "";
		pix = "";
		voice = "";
		pos = "";
		neg = "";
		msg = "";

		user_uid = "";
		user_user = "";
		parserJson(jsonData);
	}

	private void parserJson(String jsonData) {
		try {
			JSONObject itemObj = new JSONObject(jsonData);
			lat = itemObj.optString("lat");
			lng = itemObj.optString("lng");
			type = itemObj.optString("type");
			dir = itemObj.optString("dir");
			speed = itemObj.optString("speed");
			rel = itemObj.optString("rel");
			time = itemObj.optString("time");
			expired = itemObj.optString("expired");
			// "user" is read here as text and again below as an object.
			user = itemObj.optString("user");
			post = itemObj.optString("post");
			pix = itemObj.optString("pix");
			voice = itemObj.optString("voice");
			pos = itemObj.optString("pos");
			neg = itemObj.optString("neg");
			msg = itemObj.optString("msg");

			// has is checked first, so a missing array leaves the list empty; getJSONArray still
			// throws if the key holds something else, and the catch absorbs that after the scalar
			// fields are already set.
			if (itemObj.has("msgs")) {
				JSONArray msgObjArr = itemObj.getJSONArray("msgs");
				for (int i = 0; i < msgObjArr.length(); i++) {
					JSONObject msgObj = msgObjArr.getJSONObject(i);
					GetPointInfoMsgs getPointInfoMsg = new GetPointInfoMsgs();
					getPointInfoMsg.msgs_mid = msgObj.optString("mid");
					getPointInfoMsg.msgs_msg = msgObj.optString("msg");
					getPointInfoMsg.msgs_time = msgObj.optString("time");
					getPointInfoMsg.msgs_uid = msgObj.optString("uid");
					getPointInfoMsgses.add(getPointInfoMsg);
				}
			}
			// If "user" is not an object, getJSONObject throws and user_uid and user_user stay
			// empty, while the earlier fields and messages remain.
			if (itemObj.has("user")) {
				JSONObject userObj = itemObj.getJSONObject("user");
				user_uid = userObj.optString("uid");
				user_user = userObj.optString("user");
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so each instance belongs to a GetPointInfo; its fields start empty
	 * and parserJson fills them.
	 */
	public class GetPointInfoMsgs {
		/* 初始化 */
		public GetPointInfoMsgs() {
			msgs_mid = "";
			msgs_uid = "";
			msgs_time = "";
			msgs_msg = "";
		}

		public String msgs_mid;
		public String msgs_uid;
		public String msgs_time;
		public String msgs_msg;

		@Override
		public String toString() {
			return "GetPointInfoMsgs{msgs_mid='" + msgs_mid + "', msgs_uid='"
					+ msgs_uid + "', msgs_time='" + msgs_time + "', msgs_msg='"
					+ msgs_msg + "'}";
		}
	}

}
