/*
 * Defines the friends table schema and creates or rebuilds it when the database helper calls
 * onCreate or onUpgrade.
 */
package cydelor.group.database.friend;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class FriendTable implements BaseColumns {
	
	public final static String TABLE_NAME = "friends";
	public final static String KEY_ID     = "_id";
	public final static String KEY_UID = "uid";
	public final static String KEY_NAME = "name";
	public final static String KEY_UPIC = "upic";

	/**
	 * Column list for FriendDBM queries; it leaves out _id, so cursors read through it carry no
	 * row id.
	 */
	public final static String[] PROJECTION = new String[] { KEY_UID, KEY_NAME, KEY_UPIC };
	
	/*
	 * DATABASE CREATION STRING
	 */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + " ("					
					+ KEY_ID + " integer PRIMARY KEY autoincrement,"
					+ KEY_UID + " TEXT,"
					+ KEY_NAME   + " TEXT,"    
					+ KEY_UPIC + " TEXT, UNIQUE ("+KEY_UID+"))";   			

    /*
     * METHODS
     */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Any version change, whatever the old and new numbers, drops the table and every stored
		// friend before recreating it empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
