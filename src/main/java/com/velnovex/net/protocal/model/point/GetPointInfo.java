/*
 * Holds one event's details in point. The first constructor stores the event pid and a msgs flag
 * and targets getinfo. The second builds point locally from a BDEventDetail and never sets
 * urlSuffix. PointInfo, User and Message are non-static inner classes tied to a GetPointInfo
 * instance, which lets the second constructor create PointInfo directly.
 */
package com.velnovex.net.protocal.model.point;

import com.google.gson.annotations.SerializedName;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BDEventDetail;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

/**
 * 用户点评的时候调用此接口 获取事件信息
 */
public class GetPointInfo extends BaseData {
	/** 事件id */
	@ReqParams
	private String pid;

	/** 留言内容 0 1不需要, 2 需要返回留言内容  含留言数控制 会影响评价事件    **/
	@ReqParams
	private String msgs;


	public GetPointInfo(String pid, String msgs) {
		this.pid = pid;
		this.msgs = msgs;
		urlSuffix = "c=point&m=getinfo";
	}

	public GetPointInfo(String pid, BDEventDetail data) {

		// point has no initializer, so it is null on entry and this always creates a new
		// PointInfo.
		if(point == null) point = new PointInfo();

		point.pid = pid;
		// With null data or null data.data, point keeps only its pid, and its lists stay null.
		if(data != null && data.data != null){
			// A missing, empty, literal "null" or "0" p_type falls back to type "1". For example,
			// "3" is copied unchanged and "0" becomes "1".
			if(data.data.p_type == null || "".equals(data.data.p_type) || "null".equals(data.data.p_type) || "0".equals(data.data.p_type)){
				point.type = "1";
			} else {
				point.type = data.data.p_type;
			}
			// Names differ between the models: direction to dir, user_id to uid, user_name to
			// uname, portrait to upic, share to shares, comm_cnt to msg, digg to pos.
			point.dir = data.data.direction;
			point.speed = data.data.speed;
			point.time = data.data.time;
			point.uid = data.data.user_id;
			point.uname = data.data.user_name;
			point.pix = data.data.pix;
			point.voice = data.data.voice;
			point.shares = data.data.share;
			point.upic = data.data.portrait;
			point.is_liked = data.data.is_liked;
			point.location = data.data.location;
			point.msg = data.data.comm_cnt;
			point.post = data.data.post;
			point.pos = data.data.digg;
			// Degrees are scaled by one million and turned into text with String.valueOf(double),
			// so latitude 2.5 gives "2500000.0". Without a coordinate, lat and lng stay null.
			if(data.data.coordinate!=null){
				point.lat = String.valueOf(data.data.coordinate.lat*1E06);
				point.lng = String.valueOf(data.data.coordinate.lng*1E06);
			}
			// Both lists start empty rather than null whenever data is present; nothing from
			// BDEventDetail is copied into them.
			point.messages = new ArrayList<>();
			point.user = new ArrayList<>();
		}

	}

	public class PointInfo {
		public String pid;
		public String rel;
		public String time;
		public String type;
		public String dir;
		public String speed;
		public String msg;
		public String neg;
		public String pos;
		public String lat;
		public String lng;
		public String expired;
		public String location;
		public ArrayList<User> user;
		/**
		 * SerializedName maps the reply key msgs onto the messages field.
		 */
		@SerializedName("msgs")
		public ArrayList<Message> messages;
		public String uid;
		public String uname;
		public String upic;
		public String pix;
		public String voice;
		public String shares;
		public String post;
		public String is_liked;
	}

	public class User {
		public String nick_name;
		public String gender;
		public String portrait;
		public String user_id;
		public String bangyou_name;
	}

	public class Message {
		public String mid;
		public String uid;
		public String message;
		public String time;
		public String cid;
	}

	public PointInfo point;
}
