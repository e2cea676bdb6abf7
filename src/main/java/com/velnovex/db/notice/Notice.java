package com.velnovex.db.notice;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cn.velnovex.edog.util.EdogUtils;

import java.io.Serializable;

/**
 * Notification record. toContentValues and getNoticeByCursor use the same column names and must be
 * changed together.
 */
@DatabaseTable(tableName = NoticeTable.TABLE_NAME)
public class Notice implements Serializable {
	@DatabaseField(id = true, columnName = NoticeTable.KEY_ID)
	 public String id;
	@DatabaseField(columnName = NoticeTable.KEY_TYPE)
	public int type;
	@DatabaseField(columnName = NoticeTable.KEY_TITLE)
	public String title;
	@DatabaseField(columnName = NoticeTable.KEY_MSG)
	public String msg;
	@DatabaseField(columnName = NoticeTable.KEY_TIME)
	public long time;
	@DatabaseField(columnName = NoticeTable.KEY_URL)
	public String url;

	@DatabaseField(columnName = NoticeTable.KEY_LAT)
	public int lat; 

	@DatabaseField(columnName = NoticeTable.KEY_LNG)
	public int lng;

	@DatabaseField(columnName = NoticeTable.KEY_ADDR)
	public String addr;

	@DatabaseField(columnName = NoticeTable.KEY_TEL)
	public String tel;

	@DatabaseField(columnName = NoticeTable.KEY_CITY)
	public String city;
	
	@DatabaseField(columnName = NoticeTable.KEY_ISREAD)
	public int isread;
	
	@DatabaseField(columnName = NoticeTable.KEY_UNREAD)
	public int unread;
	
	/** Summary shown in the list. */
	@DatabaseField(columnName = NoticeTable.KEY_SUMY)
	public String sumy;

	@DatabaseField(columnName = NoticeTable.KEY_IMG)
	public String img;

	/** Whether the notice page offers no share button. */
	@DatabaseField(columnName = NoticeTable.KEY_NOT_SHARE)
	public String not_share;

	/** Uid of the user the notice is about (friend request sender, red packet sender, ...). */
	@DatabaseField(columnName = NoticeTable.KEY_NEW_FRIEND)
	public String nfuid;

	/** 1 while unread; NoticeDBM sums it per type. */
	@DatabaseField(columnName = NoticeTable.KEY_NEW)
	public int isnew = 1;

	/** 1 while shown; deleting writes 0 (NoticeDBM). */
	@DatabaseField(columnName = NoticeTable.KEY_DELETE)
	public int is_delete = 1;

	/** Kind of a dynamic shown as a notice (type 21); not stored. */
	public int inform_type;
	
	/**
	 * Accessors cover only some fields; the rest are public and used directly.
	 */
	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	@Override
	public String toString() {
		return "Notice [id=" + id + ", type=" + type + ", title=" + title
				+ ", msg=" + msg + ", time=" + time + ", url=" + url + ", lat="
				+ lat + ", lng=" + lng + ", isread=" + isread + ", unread="
				+ unread + "]";
	}
	
	/**
	 * Writes all thirteen fields. Strings may be null.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("msg", msg);
		cv.put("time", time);
		cv.put("title", title);
		cv.put("type", type);
		cv.put("url", url);
		cv.put("lat", lat);
		cv.put("lng", lng);
		cv.put("addr", addr);
		cv.put("tel", tel);
		cv.put("city", city);
		cv.put("isread", isread);
		cv.put("unread", unread);
		return cv;
	}
	/**
	 * Returns null after logging if any of the column reads fails, so callers must check for null
	 * before use.
	 */
	public static Notice getNoticeByCursor(Cursor c) {
		Notice n=null;
		try {
			n = new Notice();
			n.id = c.getString(c.getColumnIndex("id"));
			n.msg = c.getString(c.getColumnIndex("msg"));
			n.time = c.getLong(c.getColumnIndex("time"));
			n.title = c.getString(c.getColumnIndex("title"));
			n.type = c.getInt(c.getColumnIndex("type"));
			n.url = c.getString(c.getColumnIndex("url"));
			n.isread = c.getInt(c.getColumnIndex("isread"));
			n.lat = c.getInt(c.getColumnIndex("lat"));
			n.lng = c.getInt(c.getColumnIndex("lng"));
			n.addr = c.getString(c.getColumnIndex("addr"));
			n.tel = c.getString(c.getColumnIndex("tel"));
			n.city = c.getString(c.getColumnIndex("city"));
			n.unread = c.getInt(c.getColumnIndex("unread"));
			n.sumy = c.getString(c.getColumnIndex("sumy"));
			n.img = c.getString(c.getColumnIndex("img"));
			n.nfuid = c.getString(c.getColumnIndex("new_friend_uid"));
			n.isnew = c.getInt(c.getColumnIndex("new"));
		} catch (Exception e) {
			EdogUtils.logException(e);
			n = null;
		}
		return n;
	}

	/**
	 * One line of the notice list: the newest shown notice of a type and the number of unread
	 * notices of that type (NoticeDBM.getAllNotices).
	 */
	public static class NoticeChief implements Serializable {

		private static final long serialVersionUID = 1L;

		public Notice noticeShow;
		public int nums;

		public NoticeChief() {
		}

		/** Reads the PROJECTION columns and the unread sum (alias NoticeTable.S_NUMS). */
		public static NoticeChief getNoticeChiefByCursor(Cursor c) {
			Notice notice = getNoticeByCursor(c);
			if (notice == null) {
				return null;
			}
			NoticeChief chief = new NoticeChief();
			chief.noticeShow = notice;
			int index = c.getColumnIndex(NoticeTable.S_NUMS);
			chief.nums = index < 0 ? 0 : c.getInt(index);
			return chief;
		}
	}
}
