package com.velnovex.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消息实体类: one private chat message, a row of the per-user table "pushmessage" (keyed by the
 * message id) and an element of ChatMessage.msgs in GetMessage replies.
 */
@DatabaseTable(tableName = "pushmessage")
public class PushMessage implements Serializable {

	/**
	 * Fixed explicitly so serialized instances stay readable. Changing it makes previously
	 * serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 662208229858305644L;

	/** The other side of the conversation (PushMessageDBM.KEY_UID). */
	@DatabaseField(columnName = PushMessageDBM.KEY_UID, index = true)
	public String fromUid;
	@DatabaseField(columnName = "type")
	public int type;
	@DatabaseField(id = true, columnName = "id")
	public String id;// 消息id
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
	public PushMessage(String fromUid, int type, String id, String msg, long time, int isread,
			int issend, String voice_url, String voice_len) {
		super();
		this.fromUid = fromUid;
		this.type = type;
		this.id = id;
		this.msg = msg;
		this.time = time;
		this.isread = isread;
		this.issend = issend;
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
	 * Keys here must match the column names read in getPushMessageByCursor, or a round trip
	 * through the database loses fields.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(PushMessageDBM.KEY_UID, this.fromUid);
		cv.put("id", this.id);
		cv.put("type", this.type);
		cv.put("msg", this.msg);
		cv.put("time", this.time);
		cv.put("isread", this.isread);
		cv.put("issend", this.issend);
		cv.put("voice_url", this.voice_url);
		cv.put("voice_len", this.voice_len);
		return cv;
	}

	/**
	 * Reads the cursor's current row, so the caller positions the cursor first. Any exception is
	 * logged and null is returned, so callers must check for null.
	 */
	public static PushMessage getPushMessageByCursor(Cursor cursor) {
		PushMessage pm = null;
		try {
			pm = new PushMessage();
			pm.fromUid = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageDBM.KEY_UID));
			pm.type = cursor.getInt(cursor
					.getColumnIndexOrThrow("type"));
			pm.msg = cursor.getString(cursor
					.getColumnIndexOrThrow("msg"));
			pm.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
			pm.time = cursor.getLong(cursor
					.getColumnIndexOrThrow("time"));
			pm.isread = cursor.getInt(cursor
					.getColumnIndexOrThrow("isread"));
			pm.issend = cursor.getInt(cursor
					.getColumnIndexOrThrow("issend"));
			pm.voice_url = cursor.getString(cursor.getColumnIndexOrThrow("voice_url"));
			pm.voice_len = cursor.getString(cursor.getColumnIndexOrThrow("voice_len"));
		} catch (Exception e) {
			e.printStackTrace();
			pm = null;
		}
		return pm;
	}

	@Override
	public String toString() {
		return "PushMessage [fromUid=" + fromUid + ", type=" + type + ", id=" + id + ", msg=" + msg
				+ ", time=" + time + ", isread=" + isread + ", issend="
				+ issend + ", voice_url=" + voice_url + ", voice_len=" + voice_len + "]";
	}

}
