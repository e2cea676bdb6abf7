package com.velnovex.db.newfriend;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Friend request record, one row of the per-user table "newfriend". The picture is in the column
 * "upic". verify 1 means awaiting action and 0 means already added; isdelete 1 hides the row.
 */
@DatabaseTable(tableName = "newfriend")
public class NewFriend implements Serializable{
	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true, columnName = "uid")
	public String uid;
	@DatabaseField(columnName = "name")
	public String name;
	@DatabaseField(columnName = "upic")
	public String upic;
	@DatabaseField(columnName = "time")
	public long time;
	@DatabaseField(columnName = "verify")
	public int verify;
	@DatabaseField(columnName = "isread")
	public int isread;
	@DatabaseField(columnName = "isdelete")
	public int isdelete;

	public NewFriend() {
	}

	public ContentValues toContentValues(){
		ContentValues cv =new ContentValues();
		cv.put("uid",uid);
		cv.put("name",name);
		cv.put("upic",upic);
		cv.put("time",time);
		cv.put("isread",isread);
		cv.put("verify",verify);
		cv.put("isdelete",isdelete);
		return cv;
	}
	/**
	 * Returns null after logging if any column read fails, so callers must check for null.
	 */
	public static NewFriend getFriendByCursor(Cursor c){
		NewFriend f = null;
		try{
			f = new NewFriend();
			f.uid = c.getString(c.getColumnIndexOrThrow("uid"));
			f.name = c.getString(c.getColumnIndexOrThrow("name"));
			f.upic = c.getString(c.getColumnIndexOrThrow("upic"));
			f.time = c.getLong(c.getColumnIndexOrThrow("time"));
			f.isread = c.getInt(c.getColumnIndexOrThrow("isread"));
			f.verify = c.getInt(c.getColumnIndexOrThrow("verify"));
			f.isdelete = c.getInt(c.getColumnIndexOrThrow("isdelete"));
		}catch(Exception e){
			e.printStackTrace();
			f = null;
		}
		return f;
	}
	@Override
	public String toString() {
		return "NewFriend [uid=" + uid + ", name=" + name + ", upic=" + upic
				+ ", time=" + time + ", verify=" + verify + ", isread="
				+ isread + ", isdelete=" + isdelete + "]";
	}
}
