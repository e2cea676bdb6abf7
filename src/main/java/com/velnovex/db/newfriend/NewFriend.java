/*
 * ORMLite maps the newfriend table to this record, and toContentValues and getFriendByCursor move
 * the same fields to and from raw SQLite rows. Neither method writes or reads isdelete. An update
 * through toContentValues therefore leaves it as stored, and a record built from a cursor has it
 * as 0.
 */
package com.velnovex.db.newfriend;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cn.velnovex.edog.util.EdogUtils;

import java.io.Serializable;

/**
 * Friend request record. The picture is stored in the column "upic". verify 1 means awaiting
 * action and 0 means already added; isdelete 1 hides the row.
 */
@DatabaseTable(tableName = "newfriend")
public class NewFriend implements Serializable{
	/**
	 * uid is the primary key, so the table holds one row per user.
	 */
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
	public ContentValues toContentValues(){
		ContentValues cv =new ContentValues();
		cv.put("uid",uid);
		cv.put("name",name);
		cv.put("upic",upic);
		cv.put("time",time);
		cv.put("isread",isread);
		cv.put("verify",verify);
		return cv;
	}
	/**
	 * Reads the cursor's current row; any failure is logged and returns null, so callers must
	 * check for null.
	 */
	public static NewFriend getFriendByCursor(Cursor c){
		NewFriend f = null;
		try{
			f = new NewFriend();
			f.uid = c.getString(c.getColumnIndex("uid"));
			f.name = c.getString(c.getColumnIndex("name"));
			f.upic = c.getString(c.getColumnIndex("upic"));
			f.time = c.getLong(c.getColumnIndex("time"));
			f.isread = c.getInt(c.getColumnIndex("isread"));
			f.verify = c.getInt(c.getColumnIndex("verify"));
		}catch(Exception e){
			EdogUtils.logException(e);
			f = null;
		}
		return f;
	}
	@Override
	public String toString() {
		return "NewFriend [uid=" + uid + ", name=" + name + ", pic=" + upic
				+ ", time=" + time + ", verify=" + verify + ", isread="
				+ isread + "]";
	}
}
