/*
 * Reads and writes rows of the friends table through the shared MyDBOpenHelper instance,
 * converting with Friend.toContentValues on the way in and Friend.getFriendByCursor on the way
 * out. Every method is static and opens the writable database itself, so callers pass only a
 * Context, and rows are matched by uid.
 */
package cydelor.group.database.friend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cydelor.group.bean.Friend;
import cydelor.group.database.MyDBOpenHelper;
import cydelor.group.exception.AutopiaIOException;

import java.util.ArrayList;
import java.util.List;

public class FriendDBM {
	
	/**
	 * Returns the new row id, or -1 when fd is null; SQLiteDatabase.insert also reports a failed
	 * insert, such as a second row with an existing uid under the table's UNIQUE constraint, as -1
	 * rather than throwing, so the catch wraps only other runtime failures.
	 */
	public static long insert(Friend fd, Context context) throws AutopiaIOException{
		long row = -1;
		if(fd == null){
			return row;
		}
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		try {
			row = db.insert(FriendTable.TABLE_NAME, null, fd.toContentValues());
		} catch (Exception e) {
			throw new AutopiaIOException("database exception", e);
		}
		return row;
	}
	
	/**
	 * @param fd 更新item
	 */
	public static  void update(Friend fd, Context context){
		// Overwrites every mapped column of the row whose uid equals fd.uid; when no row matches,
		// nothing changes and no error is raised.
		if(fd == null){ 
			return;
		}
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		db.update(FriendTable.TABLE_NAME, fd.toContentValues(), FriendTable.KEY_UID + " = ?", new String[]{fd.uid});;
	}

	/**
	 * Writes only the columns present in cv, so a caller can change one field without building a
	 * whole Friend.
	 */
	public static  void update(String uid, ContentValues cv, Context context){
		if(uid == null || cv == null){ 
			return;
		}
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		db.update(FriendTable.TABLE_NAME, cv, FriendTable.KEY_UID + " = ?", new String[]{uid});;
	}
	
	public static void insertAll(List<Friend> list, Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		// One transaction makes the batch all-or-nothing: if any replace throws,
		// setTransactionSuccessful is skipped and endTransaction rolls every row back.
		db.beginTransaction();
		try {
			for(Friend fd : list){
				// replace rather than insert, so a friend whose uid already exists overwrites the
				// old row instead of failing on the UNIQUE constraint.
				db.replace(FriendTable.TABLE_NAME, null, fd.toContentValues());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static Friend querySingle(String uid, Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		Cursor cursor = db.query(FriendTable.TABLE_NAME, FriendTable.PROJECTION, FriendTable.KEY_UID+" = ?", new String[]{uid}, null, null, null);
		try {
			// uid is UNIQUE, so at most one row matches; no match returns null.
			if(cursor.moveToFirst()){
				return Friend.getFriendByCursor(cursor);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public static List<Friend> query(Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		Cursor cursor = db.query(FriendTable.TABLE_NAME, FriendTable.PROJECTION, null, null, null, null, null, null);
		
		List<Friend> list = null;
		try {
			list = new ArrayList<Friend>() ;
			// On an exception the list keeps the rows read so far, so the result is never null.
			while(cursor.moveToNext()){
				Friend ld = Friend.getFriendByCursor(cursor);
				list.add(ld);
			}
		} catch (Exception e) {
			e.printStackTrace();;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			
		}
		
		return list;
	}
}
