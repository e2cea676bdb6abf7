/*
 * Serializable carrier for a push message's custom payload, covering sender details, message and
 * type codes, booking status, media links, location, group and mention ids, and a list of
 * waypoints. Nested PuidUser entries each hold their own coordinates and a list of CUser entries,
 * with a direction per user. toString prints the main fields, including the waypoint list through
 * the nested toString methods.
 */
package com.velnovex.push;

import java.io.Serializable;
import java.util.List;

public class CustomContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fromuid;// 发送者的id
	public String nickname; // 发送方昵称
	public String portrait; // 发送方头像
	public long time;// 发送时间
	public String tel;//电话
	public String sumy;//微信消息体
	public String id;// 发送方消息id
	public int type;// 消息类型
	public int msg_type;// 消息类型
	public int status; // 预约状态
	public String img; // 图片路径
	public String voice_url; // 语音链接
	public String amount; // 金额
	public String voice_len; // 语音时长
	public int stype; // 车风格，1车主、2表示驾校
	/**
	 * Both coordinates are held as ints.
	 */
	public int lat;// 纬度
	public int lng;// 经度
	public String addr;// 地址
	public String city;// 城市
	public String pid;//组队id
	public String touid;//被提及的用户uid
	public int t;//位置上传间隔
	public String aurl;//动态地址
	public long tm;//动态时间
	public int inform_type ; //通知类型，1 普通 2 规划地点 
	public List<PuidUser> p;//中途点信息
	
	/**
	 * Declared as an inner, non-static class, so each instance is tied to an enclosing
	 * CustomContent, and serializing it also writes that enclosing object.
	 */
	public class PuidUser implements Serializable{
		public int lon;
		public int type;
		public String pid;
		public int lat;
		public List<CUser> cuser;
		@Override
		public String toString() {
			// The lng printed here is read from the enclosing CustomContent, because PuidUser
			// itself has lon rather than lng.
			return "PuidUser [cuser=" + cuser + ", lat=" + lat + ", lng="
					+ lng + ", type=" + type + ", pid=" + pid + "]";
		}

		
	}
	/**
	 * Also an inner class, so the same enclosing-instance rule applies.
	 */
	public class CUser implements Serializable{
		public String uid;
		public int direction;
		public String uname;
		public String pic ;
		@Override
		public String toString() {
			return "CUser [uid=" + uid + ", direction=" + direction
					+ ", uname=" + uname + ", pic=" + pic + "]";
		}
	}
	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "CustomContent [fromuid=" + fromuid + ", nickname=" + nickname
				+ ", portrait=" + portrait + ", time=" + time + ", msg_type="
				+ msg_type + ", type=" + type + ", id=" + id + ", lat=" + lat
				+ ", lng=" + lng + ", addr=" + addr + ", tel=" + tel
				+ ", city="
				+ city+ ", pid=" 
				+ pid + ", touid=" + touid + ", aurl=" + aurl + ", tm=" + tm +", t="+t
				+ ", p="
				+ p
				+ "]";
	}

}
