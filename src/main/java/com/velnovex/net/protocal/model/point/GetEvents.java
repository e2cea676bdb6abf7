/*
 * Loads the user's own posted events one page at a time. The constructor stores uid, a time value,
 * page, size and the current lat/lng, and targets getmyadd. The list field holds EventInfo
 * entries, and total holds an overall count. MsgInfo and EventInfo are static nested classes, so
 * they can be created without a GetEvents instance, unlike the inner classes of sibling requests.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

/**
 * 加载我的留言事件
 */
public class GetEvents extends BaseData {
	@ReqParams
	private String uid;

	@ReqParams
	private String time;

	@ReqParams
	private String page;

	@ReqParams
	private String size;

	@ReqParams
	private String lat;

	@ReqParams
	private String lng;

	public List<EventInfo> list;
	
	/**
	 * total is a primitive int, so it reads 0 when never assigned.
	 */
	public int total;
	
	public GetEvents(String uid, String time, String page, String size,
			String lat, String lng) {

		this.uid = uid;
		this.time = time;
		this.page = page;
		this.size = size;
		this.lat = lat;
		this.lng = lng;

		urlSuffix = "c=point&m=getmyadd";
	}

	/**
	 * One message attached to an event: the author's portrait, the text and the author's name.
	 */
	public static class MsgInfo {
		/**用户头像**/
		public String portrait;
		/** 留言事件	 **/
		public String message;
		
		public String uname;
		
	}

	/**
	 * Counts (type, neg, pos, msg, shares, is_liked) are ints, while ids, coordinates and time
	 * stay Strings. isPlaying is a plain boolean that starts false. msg_info lists the event's
	 * messages as MsgInfo.
	 */
	public static class EventInfo {
		/** 事件id   **/
		public String pid;
		/** 用户uid	  **/
		public String uid;
		/** 用户昵称	 **/
		public String user;
		/** 事件上传时间	 **/
		public String time;
		/** 事件类型	 **/
		public int type;
		/** 负评数	 **/
		public int neg;
		/** 正评数	 **/
		public int pos;
		/** 纬度	 **/
		public String lat;
		/**经度**/
		public String lng;
		/**用户头像**/
		public String upic;
		/**留言数目**/
		public int msg;
		/**速度**/
		public String speed;
		/**当前方向**/
		public String dir;
		/**分享数目**/
		public int shares;
		/**事件位置**/
		public String location;
		/**事件图片**/
		public String pix;
		/**音频链接 **/
		public String voice;
		/**音频时长**/
		public String duration;
		/**是否是正在播放**/
		public boolean isPlaying;
		/**文字内容**/
		public String post;
		/**事件来源**/
		public String rel;
		/**是否已赞**/
		public int is_liked;
		/**事件留言**/
		public List<MsgInfo> msg_info;
	}
}
