package com.velnovex.db.notice;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Notification record, one row of the per-user table "notice" (columns as NoticeTable names
 * them) and one element of GetMessage.notice. toContentValues and getNoticeByCursor use the same
 * column names and must be changed together.
 */
@DatabaseTable(tableName = NoticeTable.TABLE_NAME)
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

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

	public Notice() {
	}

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
				+ unread + ", isnew=" + isnew + ", is_delete=" + is_delete + "]";
	}

	/**
	 * Writes every stored column. Strings may be null.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put(NoticeTable.KEY_ID, id);
		cv.put(NoticeTable.KEY_MSG, msg);
		cv.put(NoticeTable.KEY_TIME, time);
		cv.put(NoticeTable.KEY_TITLE, title);
		cv.put(NoticeTable.KEY_TYPE, type);
		cv.put(NoticeTable.KEY_URL, url);
		cv.put(NoticeTable.KEY_LAT, lat);
		cv.put(NoticeTable.KEY_LNG, lng);
		cv.put(NoticeTable.KEY_ADDR, addr);
		cv.put(NoticeTable.KEY_TEL, tel);
		cv.put(NoticeTable.KEY_CITY, city);
		cv.put(NoticeTable.KEY_ISREAD, isread);
		cv.put(NoticeTable.KEY_UNREAD, unread);
		cv.put(NoticeTable.KEY_SUMY, sumy);
		cv.put(NoticeTable.KEY_IMG, img);
		cv.put(NoticeTable.KEY_NOT_SHARE, not_share);
		cv.put(NoticeTable.KEY_NEW_FRIEND, nfuid);
		cv.put(NoticeTable.KEY_NEW, isnew);
		cv.put(NoticeTable.KEY_DELETE, is_delete);
		return cv;
	}

	/**
	 * Reads the row at the cursor (the columns of NoticeTable.PROJECTION). Returns null after
	 * logging if a column read fails, so callers must check for null.
	 */
	public static Notice getNoticeByCursor(Cursor c) {
		Notice n=null;
		try {
			n = new Notice();
			n.id = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_ID));
			n.msg = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_MSG));
			n.time = c.getLong(c.getColumnIndexOrThrow(NoticeTable.KEY_TIME));
			n.title = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_TITLE));
			n.type = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_TYPE));
			n.url = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_URL));
			n.isread = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_ISREAD));
			n.lat = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_LAT));
			n.lng = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_LNG));
			n.addr = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_ADDR));
			n.tel = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_TEL));
			n.city = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_CITY));
			n.unread = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_UNREAD));
			n.sumy = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_SUMY));
			n.img = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_IMG));
			n.not_share = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_NOT_SHARE));
			n.nfuid = c.getString(c.getColumnIndexOrThrow(NoticeTable.KEY_NEW_FRIEND));
			n.isnew = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_NEW));
			n.is_delete = c.getInt(c.getColumnIndexOrThrow(NoticeTable.KEY_DELETE));
		} catch (Exception e) {
			e.printStackTrace();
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
