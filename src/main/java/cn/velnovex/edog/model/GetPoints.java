/*
 * Parses a points JSON response into a ret string, the fields of one "points" object, a list of
 * UserPoint entries from "user_points", the user's uid, name and gender, and an array of
 * evaluation strings. The sections are read in that order, each only when its key exists.
 */
package cn.velnovex.edog.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPoints {
	/* 获取信息的接口 */
	public String ret;
	public String points_pid;
	public String points_lat;
	public String points_lng;
	public String points_type;
	public String points_dir;
	public String points_speed;
	public String points_time;
	public ArrayList<UserPoint> userPoints;
	public String user_uid;
	public String user_name;
	public String user_gender;
	public String[] user_evaluate;

	/* 初始化 */
	public GetPoints() {
		ret = "";
		points_pid = "";
		points_lat = "";
		points_lng = "";
		points_type = "";
		points_dir = "";
		points_speed = "";
		points_time = "";
		userPoints = new ArrayList<UserPoint>();

		user_uid = "";
		user_name = "";
		// Gender defaults to "0" rather than empty, and user_evaluate to an empty array.
		user_gender = "0";
		user_evaluate = new String[] {};
	}

	/**
	 * 解析 Json
	 * 
	 * @param jsonData
	 */
	public GetPoints(String jsonData) {
		ret = "";
		points_pid = "";
		points_lat = "";
		points_lng = "";
		points_type = "";
		points_dir = "";
		points_speed = "";
		points_time = "";

		user_uid = "";
		user_name = "";
		user_gender = "0";
		user_evaluate = new String[] {};
		userPoints = new ArrayList<UserPoint>();
		parserJson(jsonData);
	}

	/**
	 * 解析
	 * 
	 * @param jsonData
	 */
	private void parserJson(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// Read first, so ret survives a JSONException thrown by any later section.
			ret = jsonObject.optString("ret");
			// Points
			if (jsonObject.has("points")) {
				JSONObject pointObj = jsonObject.getJSONObject("points");
				points_dir = pointObj.optString("dir");
				points_lat = pointObj.optString("lat");
				points_lng = pointObj.optString("lng");
				points_pid = pointObj.optString("pid");
				points_speed = pointObj.optString("speed");
				points_time = pointObj.optString("time");
				points_type = pointObj.optString("type");
			}

			// User_Points
			if (jsonObject.has("user_points")) {
				// getJSONArray throws if the key holds a non-array, which also skips the user and
				// evaluation sections.
				JSONArray userObjArr = jsonObject.getJSONArray("user_points");
				for (int i = 0; i < userObjArr.length(); i++) {
					JSONObject userObj = userObjArr.getJSONObject(i);
					UserPoint userPoint = new UserPoint();
					userPoint.user_points_uid = userObj.optString("uid");
					userPoint.user_points_lat = userObj.optString("lat");
					userPoint.user_points_lng = userObj.optString("lng");
					userPoint.user_points_time = userObj.optString("time");
					userPoints.add(userPoint);
				}
			}

			// User
			if (jsonObject.has("user")) {
				JSONObject userObj = jsonObject.getJSONObject("user");
				user_uid = userObj.optString("uid");
				// The name comes from the "user" key inside the user object.
				user_name = userObj.optString("user");
				user_gender = userObj.optString("gender");
			}

			// User_Evaluate
			if (jsonObject.has("user_evaluate")) {
				// The evaluations sit under a "user_evaluate" key inside the "user_evaluate"
				// object, as one comma-separated string.
				JSONObject user_evaluateObj = jsonObject
						.getJSONObject("user_evaluate");
				// split turns "a,b,c" into three strings; if the inner key is missing, optString
				// gives an empty string and the array holds one empty string instead of staying
				// empty.
				user_evaluate = user_evaluateObj
						.optString("user_evaluate")
						.toString()
						.split(",");
			}

		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	/**
	 * Non-static inner class holding one user position; its fields start empty.
	 */
	public class UserPoint {
		/* 初始化 */
		public UserPoint() {
			user_points_uid = "";
			user_points_lat = "";
			user_points_lng = "";
			user_points_time = "";
		}

		public String user_points_uid;
		public String user_points_lat;
		public String user_points_lng;
		public String user_points_time;
	}
}
