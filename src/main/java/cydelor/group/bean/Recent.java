/*
 * Holds one entry of the recent-conversation list: the partner's nickname, portrait and id, the
 * last message and its time, and an unread count. toContentValues and getRecentByCursor map the
 * same six columns, so those six fields survive a round trip through the database; type and pid do
 * not.
 */
package cydelor.group.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

import java.io.Serializable;

public class Recent implements Serializable {

	public Recent() {
		super();
	}

	public Recent(String nickname, String portrait, String fromuid,
			String lastmsg, long lasttime, int unread) {
		super();
		this.nickname = nickname;
		this.portrait = portrait;
		this.fromuid = fromuid;
		this.lastmsg = lastmsg;
		this.lasttime = lasttime;
		this.unread = unread;
	}

	// 私聊对方的昵称
	public String nickname;
	// 私聊对方的头像
	public String portrait;
	// 私聊对方的id
	public String fromuid;
	// 最后一条消息的内容
	public String lastmsg;
	// 最后一条消息的时间
	public long lasttime;
	// 未读信息数量
	public int unread;
	/* 用来区分私聊和匹聊, 1代表私聊 */
	public int type = 1;
	
	/**
	 * Not part of toContentValues or getRecentByCursor, so it is lost on a database round trip.
	 */
	public String pid;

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

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getLastmsg() {
		return lastmsg;
	}

	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Keys match the column names read back in getRecentByCursor; lasttime goes in as a long and
	 * unread as an int.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("fromuid", this.fromuid);
		cv.put("nickname", this.nickname);
		cv.put("portrait", this.portrait);
		cv.put("lastmsg", this.lastmsg);
		cv.put("lasttime", this.lasttime);
		cv.put("unread", this.unread);
		return cv;
	}

	/**
	 * Reads the cursor's current row, so the caller must position it first. A row read this way
	 * gets type 1 from the field default. Any exception is wrapped in AutopiaIOException, handed
	 * to Utils.generalHandleException and makes the method return null, which callers must check.
	 */
	public static Recent getRecentByCursor(Cursor cursor) {
		Recent rent = null;
		try {
			rent = new Recent();
			rent.nickname = cursor.getString(cursor
					.getColumnIndex("nickname"));
			rent.fromuid = cursor.getString(cursor
					.getColumnIndex("fromuid"));
			rent.portrait = cursor.getString(cursor
					.getColumnIndex("portrait"));
			rent.lastmsg = cursor.getString(cursor
					.getColumnIndex("lastmsg"));
			rent.lasttime = cursor.getLong(cursor
					.getColumnIndex("lasttime"));
			rent.unread = cursor.getInt(cursor
					.getColumnIndex("unread"));
		} catch (Exception e) {
			Utils.generalHandleException(new AutopiaIOException(
					"database exception", e));
			rent = null;
		}
		return rent;
	}

	@Override
	public String toString() {
		return "Recent [nickname=" + nickname + ", portrait=" + portrait
				+ ", fromuid=" + fromuid + ", lastmsg=" + lastmsg
				+ ", lasttime=" + lasttime + ", unread=" + unread + "]";
	}

}
