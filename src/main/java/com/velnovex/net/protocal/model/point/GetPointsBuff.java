/*
 * A buffered version of the map-pin query. It sends the same seven parameters to getpoints_buff,
 * but its reply model differs. user holds PointsResp entries whose payload fields are plain
 * strings, while point_item and user_item are typed lists of Point and UserPoints.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 地图page对应接口(带缓冲区版本)
 */
public class GetPointsBuff extends BaseData {

	/**
	 * 地图可视区左上角位置,格式:lat,lng
	 */
	@ReqParams
	private String tl;

	@ReqParams
	private String offset;

	@ReqParams
	private String is_evaluate; // '0',是否返回已点评事件，0不返回(默认)， 1返回

	@ReqParams
	private String range; // '0'，范围编号 0ALL 1today 2yesterday 3one 4three

	@ReqParams
	private String type;// '0',事件类型，0ALL，1一级用户，2二级用户，3系统生成

	@ReqParams
	private String generation;//0ALL,1null,其它具体传子类型id
	
	@ReqParams
	private String filter;

	public class UserPoints {
		public String uid;
		public String mood;
		public String lat;
		public String lng;
		public String time;
	}

	
	/**
	 * Unlike the Point in the unbuffered pin query, this one has neg but no msg, task or lFu
	 * fields.
	 */
	public class Point {
		public String pid;// 事件ids
		public String uid;// 0 系统事件
		public String type;// 事件类型
		public String neg;// 差评数
		public String pos;// 好评数
		public String lat;
		public String lng;
		public String time;
		public String speed;
		public String dir;
		public String haspic;
		public String hasvoice;
		public String hascomment;
		public String level;// 道路拥堵程度
	}
	
	/**
	 * ret and message travel with three payload fields typed as plain Strings; per the note on
	 * points, that field packs points, users and user points together.
	 */
	public class PointsResp {
		public String message;
		public String ret;
		public String user_evaluate;
		public String userpoints;
		public String points;//包含points和users及user_paints
	}
	
	
	public ArrayList<PointsResp> user;

	public ArrayList<Point> point_item;

	public ArrayList<UserPoints> user_item;

	public GetPointsBuff(String tl, String offset, String is_evaluate,
			String range, String type, String generation, String filter) {

		this.tl = tl;
		this.offset = offset;
		this.is_evaluate = is_evaluate;
		this.range = range;
		this.type = type;
		this.generation = generation;
		this.filter = filter;
		urlSuffix = "c=point&m=getpoints_buff";
	}
}
