/*
 * Describes one friend's event, with identity and position, and sorts by distance. isAvailable
 * needs both uid and pid to be non-empty. compareTo orders by ascending distance, so 120 sorts
 * before 300 because 120 - 300 = -180.
 */
package com.velnovex.push;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 好友的行为
 */
public class FriendEvent implements Comparable<FriendEvent>, Serializable {

	public int bearing = 1;
	public String uid;
	public String upic;
	public String uname;
	public String event;
	public long time;
	public String pid;
	public int lat;
	public int lng;
	public int type;
	public String msg;
	/**
	 * distance is private and reached only through its getter and setter, which compareTo uses.
	 */
	private int distance;
	/**
	 * Defaults to 1, which the existing comment marks as offline.
	 */
	public int onLine = 1; // 是否在线 1不在线，2在线

	public boolean isAvailable() {
		return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pid);
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public int compareTo(FriendEvent another) {
		return getDistance() - another.getDistance();
	}

	@Override
	public String toString() {
		return "FriendEvent [distance=" + distance + ", msg=" + msg
				+ ", bearing=" + bearing + ", uid=" + uid + ", upic=" + upic
				+ ", uname=" + uname + ", event=" + event + ", time=" + time
				+ ", pid=" + pid + ", lat=" + lat + ", lng=" + lng + ", type="
				+ type +  ", onLine="+ onLine
				+ "]";
	}

}
