/*
 * Stores and loads UserBeanItem rows in userbean_table via the shared MyDBOpenHelper. insert maps
 * each getter into ContentValues by hand, update uses the item's own toContentValues, and query
 * rebuilds items by matching cursor column names. Rows are matched by uid for update and delete,
 * but the table has no uniqueness rule, so one uid can own several rows and both calls act on all
 * of them.
 */
package cydelor.group.database.userbean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cydelor.group.bean.UserBeanItem;
import cydelor.group.database.MyDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UserBeanDBM {

	/**
	 * Returns the new row id, or -1 for a null item or a failed insert; calling it twice for the
	 * same user stores two rows.
	 */
	public static long insert(UserBeanItem userbean, Context context)  {
		long row = -1;
		if (userbean == null)
			return row;
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserBeanTable.USERBEAN_UID, userbean.getUid());
		values.put(UserBeanTable.USERBEAN_UNAME, userbean.getUname());
		values.put(UserBeanTable.USERBEAN_UPIC, userbean.getUpic());
		values.put(UserBeanTable.USERBEAN_PLATFORM, userbean.getPlatform());
		values.put(UserBeanTable.USERBEAN＿ONLINE, userbean.getOnline());
		values.put(UserBeanTable.USERBEAN＿PNAME, userbean.getPname());
		values.put(UserBeanTable.USERBEAN＿PINYIN, userbean.getPinyin());
		values.put(UserBeanTable.USERBEAN＿IS_NEW, userbean.getIs_new());
		row = db.insert(UserBeanTable.TABLE_NAME, null, values);
		 
		return row;
	}
	
	
	/**
	 * Removes every row with this uid; when none match, the call changes nothing.
	 */
	public static void deleteByUserid(String userid, Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		db.delete(UserBeanTable.TABLE_NAME,UserBeanTable.USERBEAN_UID+" =? ",new String[]{userid});
	}

	/**
	 * 删除全部数据
	 */
	public static void deleteAll(Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase database = mdoh.getWritableDatabase();
		
		try {
			// The single DELETE runs inside a transaction; any exception is caught and ignored, so
			// callers get no signal that the table was not cleared.
			database.beginTransaction();
			String sql = "DELETE FROM "+UserBeanTable.TABLE_NAME;
			database.execSQL(sql);
	
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) { }
		
	}
	
	public static  void update(UserBeanItem fd, Context context){
		if(fd == null){ 
			return;
		}
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		// Every row carrying fd's uid receives the same values.
		db.update(UserBeanTable.TABLE_NAME, fd.toContentValues(), UserBeanTable.USERBEAN_UID + " = ?", new String[]{fd.getUid()});;
	}
	
	
	public static List<UserBeanItem> query(Context context){
		MyDBOpenHelper mdoh = MyDBOpenHelper.getInstance(context);
		SQLiteDatabase db = mdoh.getWritableDatabase();
		// A null projection returns all columns in table creation order, which the column scan
		// below relies on.
		Cursor c = db.query(UserBeanTable.TABLE_NAME, null, null, null, null, null, null);
		List<UserBeanItem> list = null;
		try {
			list = new ArrayList<UserBeanItem>() ;
			// The loop has no increment step: the cursor advances only inside the inner scan once
			// the online column is read. With an empty table moveToFirst fails and isAfterLast is
			// true, so an empty list is returned.
			for(c.moveToFirst(); !c.isAfterLast(); ) {
				UserBeanItem b = new UserBeanItem();				
				// scan columns until the online column, which completes the row
		        for (int i=0;;++i){
		                    String name=c.getColumnName(i);
		                    if (name.equals(UserBeanTable.USERBEAN_UID)) {
		                    					b.setUid(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN_UNAME)){
		                    					b.setUname(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN_UPIC)){
		                    					b.setUpic(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN_PLATFORM)){
		                    					b.setPlatform(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN＿IS_NEW)){
		                    					b.setIs_new(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN＿PINYIN)){
		                    					b.setPinyin(c.getString(i));
		                    } else if (name.equals(UserBeanTable.USERBEAN＿PNAME)){
		                    					b.setPname(c.getString(i));
		                    }else if (name.equals(UserBeanTable.USERBEAN＿ONLINE)){
		                    					b.setOnline(c.getString(i));
		                    					// The item is added only here because online is the
		                    					// last column, so every other field has already been
		                    					// set.
		                    					list.add(b);
		                    					c.moveToNext();
		                    					break;
		                    }
		            }
			}
		} catch (Exception e) {
			// On an exception the list still holds the items completed before it, and is never
			// null.
			e.printStackTrace();;
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return list;
	}
	
	
}
