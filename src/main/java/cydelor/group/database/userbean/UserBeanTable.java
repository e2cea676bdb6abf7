/*
 * Names the userbean_table columns and builds or rebuilds the table for the database helper.
 */
package cydelor.group.database.userbean;

import android.database.sqlite.SQLiteDatabase;

public class UserBeanTable {
	public final static String TABLE_NAME   = "userbean_table";
	
	/**
	 * No UNIQUE constraint is declared on this column, so uid is not a key and duplicates are
	 * allowed.
	 */
	public final static String USERBEAN_UID = "userbean_uid";
	public final static String USERBEAN_UNAME = "userbean_uname";
	public final static String USERBEAN_UPIC = "userbean_upic";
	public final static String USERBEAN_PLATFORM = "userbean_platform";
	/**
	 * Online is created as the last column; UserBeanDBM.query finishes each item when it reaches
	 * this column, so it has to stay last.
	 */
	public final static String USERBEAN＿ONLINE = "userbean_online";
	public final static String USERBEAN＿IS_NEW  = "userbean_is_new";
	public final static String USERBEAN＿PNAME = "userbean_pname";
	public final static String USERBEAN＿PINYIN = "userbean_pinyin";
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows and recreates it empty.
		database.execSQL("DROP TABLE IF EXISTS " +TABLE_NAME);
		onCreate(database);
	}
	
	/*
	 * DATABASE CREATION STRING
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
												+ USERBEAN_UID + " TEXT, " 
												+ USERBEAN_UNAME + " TEXT, " 
												+ USERBEAN_UPIC + " TEXT, " 
												+ USERBEAN_PLATFORM + " INTEGER, " 
												+ USERBEAN＿IS_NEW + " TEXT, "
												+ USERBEAN＿PNAME + " TEXT, "
												+ USERBEAN＿PINYIN + " TEXT, "
												+ USERBEAN＿ONLINE + " TEXT)";
	
}
