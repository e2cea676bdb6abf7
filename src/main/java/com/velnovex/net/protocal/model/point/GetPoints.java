/*
 * Loads map pins for the visible area. tl gives the top-left corner as lat,lng, and offset,
 * is_evaluate, range, type, generation and filter narrow the query sent to getpoints. The points,
 * user, user_points and user_evaluate fields are typed for the reply. The second constructor also
 * stores camera, which has no @ReqParams mark.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 依据可视区域加载周边 图钉
 */
public class GetPoints extends BaseData {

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
	
	private String camera;

	/**
	 * UserPoints and Point both carry lFu, lFo and lFuC. lFuC is initialised to 4, which applies
	 * to instances built with new.
	 */
	public class UserPoints {
		public String uid;
		public String mood;
		public String lat;
		public String lng;
		public String speed;
		public String time;
		public int lFu;
		public int lFo;
		public int lFuC = 4;
	}

	public class User {
		public String uid;
		public String user;
		public String gender;
	}

	/**
	 * Most Point fields are Strings; task_id and task_type are ints, following the status codes
	 * noted beside them.
	 */
	public class Point {
		public String pid;// 事件ids
		public String uid;// 0 系统事件
		public String type;// 事件类型
		public String pos;// 好评数
		public String lat;
		public String lng;
		public String msg;// 留言数
		public String time;
		public String speed;
		public String dir;
		public String haspic;
		public String hasvoice;
		public String hascomment;
		public String level;// 道路拥堵程度
		
		public int task_id;	// taks id
		public int task_type; //1 push,2 接取,3 完成,4，失败，5 超时 
		
		public int lFu;
		public int lFo;
		public int lFuC = 4;
	}

	public ArrayList<Point> points;

	public ArrayList<User> user;

	public ArrayList<UserPoints> user_points;

	/**
	 * user_evaluate is a list of plain strings rather than objects.
	 */
	public ArrayList<String> user_evaluate;

	/**
	 * The two constructors repeat the same seven assignments and suffix, so any change to request
	 * setup must be made in both.
	 */
	public GetPoints(String tl, String offset, String is_evaluate,
			String range, String type, String generation, String filter) {

		this.tl = tl;
		this.offset = offset;
		this.is_evaluate = is_evaluate;
		this.range = range;
		this.type = type;
		this.generation = generation;
		this.filter = filter;
		urlSuffix = "c=point&m=getpoints";
	}
	
	/**
	 * Same as the seven-argument constructor, with camera stored as well.
	 */
	public GetPoints(String tl, String offset, String is_evaluate,
			String range, String type, String generation, String filter, String camera) {

		this.tl = tl;
		this.offset = offset;
		this.is_evaluate = is_evaluate;
		this.range = range;
		this.type = type;
		this.generation = generation;
		this.filter = filter;
		this.camera = camera;
		urlSuffix = "c=point&m=getpoints";
	}
}
