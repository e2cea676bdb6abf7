/*
 * Hands the group stores the same SQLiteDatabase that DataBaseHelper opens, after making the
 * recent, friend and userbean tables in it. getWritableDatabase remembers the database object it
 * last prepared, so the table setup runs once per connection, and again only when DataBaseHelper
 * returns a different object. getCount goes through getWritableDatabase, so a count also finds its
 * tables made.
 */
package cydelor.group.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velnovex.db.DataBaseHelper;

import cydelor.group.database.chat.RecentTable;
import cydelor.group.database.friend.FriendTable;
import cydelor.group.database.userbean.UserBeanTable;

/**
 * The group screens' way into the app database: the carinfo table that CarDBM reads and writes is
 * the one DataBaseHelper keeps in autopia.db (CarUtils, MyCarActivity and the task rows read it
 * there), so this hands out that helper's connection, with the group stores' own tables (recent,
 * friends, userbean_table) made in it where missing. One instance for the app.
 */
public class MyDBOpenHelper {

    private static MyDBOpenHelper instance;
    private Context context;
    /** The database whose tables were last made. */
    private SQLiteDatabase created;

    private MyDBOpenHelper() {
    }

    /** The helper on the caller's application (the one DataBaseHelper opens its file for). */
    public static synchronized MyDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDBOpenHelper();
        }
        // Set again on every call to the application context, so the singleton holds on to no
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        // The comparison is by identity: a reopened database is a new object and gets its tables
        // made again before use.
        if (db != created) {
            RecentTable.onCreate(db);
            FriendTable.onCreate(db);
            UserBeanTable.onCreate(db);
            created = db;
        }
        return db;
    }

    /** The number of rows of table that match selection (all rows for a null one). */
    public int getCount(String table, String selection) {
        return (int) DatabaseUtils.queryNumEntries(getWritableDatabase(), table, selection);
    }
}
