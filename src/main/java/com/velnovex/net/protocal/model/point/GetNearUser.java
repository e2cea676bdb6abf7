/*
 * Searches for users near a lat/lng, with gender, car model id and name, and topic id and content
 * as filters, through get_near_user. Matches are typed as NearUserInfo entries in list, each
 * carrying Topic objects from the user model package.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.Topic;

import java.util.List;

public class GetNearUser extends BaseData {
	@ReqParams
	private String lat;
	@ReqParams
	private String lng;
	@ReqParams
	private String gender;
	@ReqParams
	private String car_model_id;
	@ReqParams
	private String car_model_name;
	@ReqParams
	private String topic_id;
	@ReqParams
	private String topic_content;

	private int page;

	private int num;

	/**
	 * Argument order: lat, lng, num, gender, car model id, car model name, page, topic id, topic
	 * content. num comes before the filters and page after them, two ints that are easy to swap.
	 */
	public GetNearUser(String _lat, String _lng, int _num, String _gender, String car_model_id, String car_model_name, int _page, String topic_id, String topic_content) {
		lat = _lat;
		lng = _lng;
		gender = _gender;
		this.car_model_id = car_model_id;
		this.car_model_name = car_model_name;
		page = _page;
		num=_num;
		this.topic_id = topic_id;
		this.topic_content = topic_content;

		urlSuffix = "c=point&m=get_near_user";
	}

	public List<NearUserInfo> list;

	public static class NearUserInfo {
		public String nick_name; // 用户昵称
		public String portrait; // 用户头像
		/**
		 * gender is a short here, while the request stores gender as a String.
		 */
		public short gender; // 用户性别
		public String user_id; // 用户UID
		public String id; // id
		public String dynamic; // 个性签名
		/**
		 * level starts as "0" and keeps that text unless something assigns it.
		 */
		public String level = "0"; // 等级
		public String car_model_id; // 车型ID
		public String car_model_name; // 车型名称
		public List<Topic> topic; // 话题集合
		/**
		 * distance is an int; lat and lng stay Strings.
		 */
		public int distance;
		public String lat;
		public String lng;
	}
}
