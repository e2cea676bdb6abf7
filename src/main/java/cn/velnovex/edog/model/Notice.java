package cn.velnovex.edog.model;

import android.content.ContentValues;
import android.database.Cursor;

import cn.velnovex.edog.util.ImageLoader2;

import java.io.Serializable;

/**
 * Notification record. toContentValues and getNoticeByCursor use the same column names and must be
 * changed together.
 */
public class Notice implements Serializable {
	 public String id;
	public int type;
	public String title;
	public String msg;
	public long time;
	public String url;

	public int lat; 

	public int lng;

	public String addr;

	public String tel;

	public String city;
	
	public int isread;
	
	public int unread;
	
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
	 * Returns null after logging if any of the thirteen column reads fails, so callers must check
	 * for null before use.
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
		} catch (Exception e) {
			ImageLoader2.logException(e);
			n = null;
		}
		return n;
	}
}
