package cydelor.group.database.chat;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * This is the recent friend table.
 *
 */
public class RecentTable implements BaseColumns {
    public static final String TABLE_NAME = "recent";

    public static final String KEY_UID = "fromuid";//friend id
    public static final String KEY_NAME = "nickname";//friend name
    public static final String KEY_UPIC = "portrait";//friend picture
    public static final String KEY_LAST_MSG = "lastmsg";//the last message sent between the friend
    public static final String KEY_LAST_TIME = "lasttime";//the time for send the last message
    public static final String KEY_UNREAD = "unread";//message of unread

    /**
     * fromuid is the primary key. That makes RecentDBM's insert fail for an existing friend and
     * its replace overwrite the row.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + TABLE_NAME + " (fromuid TEXT,"
            + "nickname TEXT,portrait TEXT,lastmsg TEXT,lasttime TEXT,unread TEXT, PRIMARY KEY (fromuid))";

    public static final String[] PROJECTION = new String[] {KEY_UID, KEY_NAME, KEY_UPIC, KEY_LAST_MSG,
            KEY_LAST_TIME, KEY_UNREAD};


    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and all recent entries with it, then recreates the table
     * empty.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
