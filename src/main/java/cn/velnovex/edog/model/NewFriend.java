package cn.velnovex.edog.model;

import android.content.ContentValues;
import android.database.Cursor;

import cn.velnovex.edog.util.ImageLoader2;

import java.io.Serializable;

/**
 * Friend request record. The field pic is stored in the column "upic". verify 1 means awaiting
 * action and 0 means already added.
 */
public class NewFriend implements Serializable{
	public String uid;
	public String name;
	public String pic;
	public long time;
	public int verify;
	public int isread;
	public ContentValues toContentValues(){
		ContentValues cv =new ContentValues();
		cv.put("uid",uid);
		cv.put("name",name);
		cv.put("upic",pic);
		cv.put("time",time);
		cv.put("isread",isread);
		cv.put("verify",verify);
		return cv;
	}
	/**
	 * Returns null after logging if any column read fails, so callers must check for null.
	 */
	public static NewFriend getFriendByCursor(Cursor c){
		NewFriend f = null;
		try{
			f = new NewFriend();
			f.uid = c.getString(c.getColumnIndex("uid"));
			f.name = c.getString(c.getColumnIndex("name"));
			f.pic = c.getString(c.getColumnIndex("upic"));
			f.time = c.getLong(c.getColumnIndex("time"));
			f.isread = c.getInt(c.getColumnIndex("isread"));
			f.verify = c.getInt(c.getColumnIndex("verify"));
		}catch(Exception e){
			ImageLoader2.logException(e);
			f = null;
		}
		return f;
	}
	@Override
	public String toString() {
		return "NewFriend [uid=" + uid + ", name=" + name + ", pic=" + pic
				+ ", time=" + time + ", verify=" + verify + ", isread="
				+ isread + "]";
	}
}
