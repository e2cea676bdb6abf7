package cydelor.group.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cydelor.group.database.car.CarTable;

/**
 * The SQLite database of the group screens (the car table). One instance for the app, built on
 * the application context.
 */
public class MyDBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "group.db";
    private static final int DATABASE_VERSION = 1;

    private static MyDBOpenHelper instance;
    private final Context context;

    private MyDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized MyDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CarTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CarTable.onUpgrade(context, db, oldVersion, newVersion);
    }
}
