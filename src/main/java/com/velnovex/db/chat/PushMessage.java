/*
 * Stores one chat message as a row of the pushmessage table through ORMLite annotations, and also
 * converts it by hand to ContentValues and back from a Cursor. The hand conversion uses the
 * columns id, type, msg, time, isread and issend. toContentValues and getPushMessageByCursor use
 * the same column names, so a row written by one is read back by the other, though fromUid and the
 * voice fields pass through neither.
 */
package com.velnovex.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

import java.io.Serializable;

/**
 * 消息实体类
 */
@DatabaseTable(tableName = "pushmessage")
public class PushMessage implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized messages readable as long as this value stays the
	 * same, even if fields change in compatible ways.
	 */
	private static final long serialVersionUID = 662208229858305644L;

	/** The other side of the conversation (PushMessageDBM.KEY_UID). */
	@DatabaseField(columnName = PushMessageDBM.KEY_UID, index = true)
	public String fromUid;
	@DatabaseField(columnName = "type")
	public int type;
	/**
	 * The primary key of the table, so no two stored messages can share an id.
	 */
	@DatabaseField(id = true, columnName = "id")
	public String id;// 可能是群id可能是uid
	@DatabaseField(columnName = "msg")
	public String msg;
	@DatabaseField(columnName = "time")
	public long time;
	@DatabaseField(columnName = "isread")
	public int isread;// 是否已经读了：0默认未读 1为已读
	@DatabaseField(columnName = "issend")
	public int issend;// 是否发送成功0默认未失败 1为失败;
	@DatabaseField(columnName = "voice_url")
	public String voice_url;
	@DatabaseField(columnName = "voice_len")
	public String voice_len;
	/** Whether its voice is playing now; not stored. */
	public transient boolean isPlaying;
	
	public PushMessage() {
		super();
	}
	/**
	 * Leaves fromUid, voice_url and voice_len null; the nine-argument constructor below delegates
	 * here and then fills them.
	 */
	public PushMessage(int type, String id, String msg, long time, int isread,
			int issend) {
		super();
		this.type = type;
		this.id = id;
		this.msg = msg;
		this.time = time;
		this.isread = isread;
		this.issend = issend;
	}
	public PushMessage(String fromUid, int type, String id, String msg, long time, int isread,
			int issend, String voice_url, String voice_len) {
		this(type, id, msg, time, isread, issend);
		this.fromUid = fromUid;
		this.voice_url = voice_url;
		this.voice_len = voice_len;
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getIssend() {
		return issend;
	}

	public void setIssend(int issend) {
		this.issend = issend;
	}

	/**
	 * Puts only the six basic fields, under the same column names that getPushMessageByCursor
	 * reads; time goes in as a long and the two flags as ints.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("id", this.id);
		cv.put("type", this.type);
		cv.put("msg", this.msg);
		cv.put("time", this.time);
		cv.put("isread", this.isread);
		cv.put("issend", this.issend);
		return cv;
	}

	/**
	 * Reads the row the cursor is currently positioned on, so the caller must move it to a valid
	 * row first. Any exception while reading is wrapped in AutopiaIOException, passed to
	 * Utils.generalHandleException and turns the result into null, which callers must check;
	 * fromUid and the voice fields are not read and stay null.
	 */
	public static PushMessage getPushMessageByCursor(Cursor cursor) {
		PushMessage pm = null;
		try {
			pm = new PushMessage();
			pm.type = cursor.getInt(cursor
					.getColumnIndex("type"));
			pm.msg = cursor.getString(cursor
					.getColumnIndex("msg"));
			pm.id = cursor.getString(cursor.getColumnIndex("id"));
			pm.time = cursor.getLong(cursor
					.getColumnIndex("time"));
			pm.isread = cursor.getInt(cursor
					.getColumnIndex("isread"));
			pm.issend = cursor.getInt(cursor
					.getColumnIndex("issend"));
		} catch (Exception e) {
			Utils.generalHandleException(new AutopiaIOException(
					"database exception", e));
			pm = null;
		}
		return pm;
	}

	@Override
	public String toString() {
		return "PushMessage [type=" + type + ", id=" + id + ", msg=" + msg
				+ ", time=" + time + ", isread=" + isread + ", issend="
				+ issend + "]";
	}

}
