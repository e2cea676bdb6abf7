/*
 * Defines the SQLite notice table by hand: column-name constants, a PROJECTION list built from
 * them, and the CREATE statement that onCreate runs. getPS joins PROJECTION into the column list
 * that NoticeDBM.getAllNotices selects, so every name in PROJECTION must exist as a column in
 * DATABASE_CREATE. onUpgrade does not migrate anything: it drops the table and recreates it.
 */
package com.velnovex.db.notice;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 通知表
 */
public class NoticeTable implements BaseColumns {
    
    public static final String TABLE_NAME = "notice";
    
    public static final String KEY_ID = "id";
    
    public static final String KEY_TYPE = "type";
    
    public static final String KEY_NOT_SHARE = "not_share";
    
    public static final String KEY_TITLE = "title";
    
    public static final String KEY_MSG = "msg";
    
    public static final String KEY_TIME = "time";
    
    public static final String KEY_TEL = "tel";
    
    public static final String KEY_URL = "url";
    
    public static final String KEY_LAT = "lat";
    
    public static final String KEY_LNG = "lng";
    
    public static final String KEY_ADDR = "addr";
    
    public static final String KEY_CITY = "city";
    
    /**
     * Still part of PROJECTION and of the CREATE statement, so removing it changes both the schema
     * and the getAllNotices query.
     */
    @Deprecated
    public static final String KEY_ISREAD = "isread";
    
    @Deprecated
    public static final String KEY_UNREAD = "unread";
    
    public static final String KEY_SUMY = "sumy";
    
    public static final String KEY_IMG = "img";
    
    public static final String KEY_NEW_FRIEND = "new_friend_uid";
    
    public static final String KEY_NEW = "new";
    
    public static final String KEY_DELETE = "is_delete";
    
    /**
     * Alias for the per-type sum of the new flag in getAllNotices; it is not a stored column.
     */
    public static final String S_NUMS = "news";
    
    public static final String[] PROJECTION = { KEY_ID, KEY_TYPE, KEY_TITLE,
            KEY_SUMY, KEY_IMG, KEY_MSG,
            KEY_TIME, KEY_URL,
            KEY_LAT, KEY_LNG,
            KEY_ADDR, KEY_CITY, KEY_TEL, KEY_ISREAD, KEY_UNREAD, KEY_DELETE, KEY_NEW, KEY_NEW_FRIEND,KEY_NOT_SHARE};
    
    /**
     * Every column is TEXT, including time and the flags, and id is the primary key, so a second
     * row with the same id is rejected.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + TABLE_NAME
            + " ("
            + KEY_ID
            + " TEXT ,"
            + KEY_TYPE
            + " TEXT,"
            + KEY_NOT_SHARE
            + " TEXT,"
            + KEY_TITLE
            + " TEXT,"
            + KEY_MSG
            + " TEXT,"
            + KEY_TIME
            + " TEXT,"
            + KEY_URL
            + " TEXT,"
            + KEY_LAT
            + " TEXT,"
            + KEY_LNG
            + " TEXT,"
            + KEY_ADDR
            + " TEXT,"
            + KEY_TEL
            + " TEXT,"
            + KEY_CITY
            + " TEXT,"
            + KEY_UNREAD
            + " TEXT,"
            + KEY_SUMY
            + " TEXT,"
            + KEY_IMG 
            + " TEXT,"
            + KEY_DELETE
            + " TEXT,"
            + KEY_NEW_FRIEND
            + " TEXT,"
            + KEY_NEW
            + " TEXT,"
            + KEY_ISREAD + " TEXT,"
            + "PRIMARY KEY("
            + KEY_ID + ")" 
            + ")";
    
    /**
     * 创建通知表
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }
    
    /**
     * 更新数据库
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Any version change deletes all stored notices before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    
    public static String getPS() {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < PROJECTION.length; i++) {
            sb.append(PROJECTION[i]);
            sb.append(",");
        }
        String s = sb.toString();
        // Cutting at the last comma drops the trailing separator; for example, {id, type} builds
        // "id,type," and returns "id,type".
        return s.substring(0, s.lastIndexOf(","));
    }
}
