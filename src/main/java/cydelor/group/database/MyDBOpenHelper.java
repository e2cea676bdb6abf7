package cydelor.group.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velnovex.db.DataBaseHelper;

/**
 * The group screens' way into the app database: the carinfo table that CarDBM reads and writes is
 * the one DataBaseHelper keeps in autopia.db (CarUtils, MyCarActivity and the task rows read it
 * there), so this hands out that helper's connection. One instance for the app.
 */
public class MyDBOpenHelper {

    private static MyDBOpenHelper instance;
    private Context context;

    private MyDBOpenHelper() {
    }

    /** The helper on the caller's application (the one DataBaseHelper opens its file for). */
    public static synchronized MyDBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDBOpenHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        return DataBaseHelper.getInstance(context).getWritableDatabase();
    }
}
