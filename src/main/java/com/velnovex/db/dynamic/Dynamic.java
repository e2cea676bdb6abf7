/*
 * ORMLite entity whose fields map one by one to columns of the dynamic table. pid is the id
 * column, so saving a row with an existing pid targets that row. The public fields are read both
 * by the getters and by ORMLite, and Serializable lets a whole row be serialized.
 */
package com.velnovex.db.dynamic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A dynamic (news about a reported point): a row of the per-user table "dynamic", keyed by the
 * point id, and an element of GetMessage.dynamic.
 */
@DatabaseTable(tableName = "dynamic")
public class Dynamic implements Serializable {

	/**
	 * A fixed serial version keeps serialized rows readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The point the activity is about. */
	@DatabaseField(id = true, columnName = "pid")
	public String pid;
	@DatabaseField(columnName = "uid")
	public String uid;
	@DatabaseField(columnName = "nickname")
	public String nickname;
	@DatabaseField(columnName = "portrait")
	public String portrait;
	@DatabaseField(columnName = "msg")
	public String msg;
	/** Place of the point. */
	@DatabaseField(columnName = "poi")
	public String poi;
	@DatabaseField(columnName = "type")
	public int type;
	@DatabaseField(columnName = "time")
	public long time;
	/** Unread count shown on the row. */
	@DatabaseField(columnName = "unread")
	public int unread;
	/** New-message count sent by the server. */
	@DatabaseField(columnName = "cmsg")
	public int cmsg;
	/** 1 = deleted by the user (hidden). */
	@DatabaseField(columnName = "isdelete")
	public int isdelete;

	/**
	 * ORMLite builds rows through this no-argument constructor before filling the fields.
	 */
	public Dynamic() {
	}

	public String getPid() {
		return pid;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getMsg() {
		return msg;
	}

	public String getPoi() {
		return poi;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public int getCmsg() {
		return cmsg;
	}

	public int getUnread() {
		return unread;
	}

	/**
	 * unread is the only field with a setter; the public fields are otherwise written directly.
	 */
	public void setUnread(int unread) {
		this.unread = unread;
	}

	@Override
	public String toString() {
		// portrait and poi are left out of the text.
		return "Dynamic [pid=" + pid + ", uid=" + uid + ", nickname=" + nickname + ", msg=" + msg
				+ ", type=" + type + ", time=" + time + ", unread=" + unread + ", cmsg=" + cmsg
				+ ", isdelete=" + isdelete + "]";
	}
}
