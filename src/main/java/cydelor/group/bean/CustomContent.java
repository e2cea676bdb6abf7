/*
 * Holds the fields of one received custom message, with a list p of PD records that each carry
 * their own list of U entries. Only some fields have getters and setters; the rest, such as lat,
 * lng, addr, tel and the nested lists, are reached as public fields.
 */
package cydelor.group.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收取的自定义消息实体类
 */

public class CustomContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String aurl;
	public String city;
	public int inform_type;
	public String sumy;
	/**
	 * Coordinates are held as ints, so they carry no fractional part.
	 */
	public int lat;
	public int lng;
	public String addr;
	public String tel;
	public long tm;
	public int t;
	public List<PD> p;
	public String fromuid;
	public String nickname;
	public String portrait;
	public long time;
	public int msg_type;
	public int type;
	public String id;
	public String pid;
	public String touid;
	public String img;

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
				+ ", city=" + city + ", pid=" + pid + ", touid=" + touid
				+ ", aurl=" + aurl + ", tm=" + tm + ", t=" + t + ", p=" + p
				+ "]";
	}

	/**
	 * U and PD are non-static inner classes, so each instance holds a hidden reference to the
	 * CustomContent that created it, and Java serialization of a U or PD also writes that
	 * enclosing object.
	 */
	public class U implements Serializable {
		public String u;
		public int d;
		public String un;
		public String pic;

		@Override
		public String toString() {
			return "U [u=" + u + ", d=" + d + ", un=" + un + ", pic=" + pic
					+ "]";
		}
	}

	/**
	 * One entry of p, holding its own list of U records plus int coordinates lat and lon.
	 */
	public class PD implements Serializable {
		public List<U> u;
		public int lat;
		public int lon;
		public int t;
		public String p;

		@Override
		public String toString() {
			return "PD [u=" + u + ", lat=" + lat + ", lng=" + lng + ", t=" + t
					+ ", p=" + p + "]";
		}

	}

}
