/*
 * Defines the per-peer chat message table: its column names, the projection used for reads, and
 * how a uid becomes the quoted table name chatmessage_ followed by the uid. createTable, dropTable
 * and getTableName all do nothing or return null for a null uid.
 */
package cydelor.group.database.chat;

import android.database.sqlite.SQLiteDatabase;

/**
 * Every chat table is used for Messages between you and other friends.
 *
 */
public class ChatMessageTable {
    public static final String KEY_TYPE = "type";
    public static final String KEY_ID = "id";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TIME = "time";

    public static final String KEY_ISREAD = "isread";
    public static final String KEY_ISSEND = "issend";

    public static final String GENERAL_TABLE_NAME = "chatmessage_";

    public static final String[] PROJECTION = new String[] {
            KEY_TYPE, KEY_ID, KEY_MSG, KEY_TIME, KEY_ISREAD,
            KEY_ISSEND };

    public static void createTable(String uid, SQLiteDatabase db) {
        if (uid == null)
            return;

        String tablename = getTableName(uid);
        String DATABASE_CREATE = "CREATE TABLE if not exists "
                + tablename
                + " (type TEXT,msg TEXT,time TEXT,id TEXT,isread TEXT,issend TEXT, PRIMARY KEY (id))";
        db.execSQL(DATABASE_CREATE);
    }


    public static void dropTable(String uid, SQLiteDatabase db) {
        if (uid == null) {
            return;
        }

        String tablename = getTableName(uid);
        db.execSQL("DROP TABLE IF EXISTS " + tablename);
    }


    /**
     * 根据uid， 创建对应的表名字
     */
    public static String getTableName(String uid) {
        if (uid == null) {
            return null;
        }

        // For example, uid a"b becomes "chatmessage_a""b".
        return  quoteIdentifier(GENERAL_TABLE_NAME + uid);
    }

    private static String quoteIdentifier(String name) {
        // Doubling each embedded double quote keeps the whole uid inside a single SQL identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    public static void dropTable(String fromuid) {
    }

}
