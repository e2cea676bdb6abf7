/*
 * Maps a friend between a Java object and a FriendTable row. toContentValues fills the three
 * columns for an insert or update, and getFriendByCursor reads them back from the cursor's current
 * row, which the caller must already have moved to.
 */
package cydelor.group.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cydelor.group.database.friend.FriendTable;
import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

/**
 * One row of the friends table (FriendTable): id, name and picture.
 */
public class Friend {

	public String uid;
	public String name;
	public String pic;

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FriendTable.KEY_UID, this.uid);
		cv.put(FriendTable.KEY_NAME, this.name);
		cv.put(FriendTable.KEY_UPIC, this.pic);
		return cv;
	}

	/**
	 * Reads the cursor's current row; on an error it reports through Utils and returns null.
	 */
	public static Friend getFriendByCursor(Cursor cursor) {
		Friend fd = null;
		try {
			fd = new Friend();
			// getColumnIndexOrThrow throws when a column is missing, and the catch then returns
			// null rather than a half-filled Friend.
			fd.uid = cursor.getString(cursor.getColumnIndexOrThrow(FriendTable.KEY_UID));
			fd.name = cursor.getString(cursor.getColumnIndexOrThrow(FriendTable.KEY_NAME));
			fd.pic = cursor.getString(cursor.getColumnIndexOrThrow(FriendTable.KEY_UPIC));
		} catch (Exception e) {
			Utils.generalHandleException(new AutopiaIOException("database exception", e));
			fd = null;
		}
		return fd;
	}
}
