/*
 * Defines the car table's name, its column names and the projection used for queries. onCreate and
 * onUpgrade, called with the open database, create or rebuild the table. Upgrading discards all
 * rows and resets a saved version counter in preferences.
 */
package cydelor.group.database.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CarTable implements BaseColumns {

    public static final String TABLE_NAME = "carinfo";

    // *** Columns ***//
    public static final String KEY_CID = "cid";
    public static final String KEY_CAR_NAME = "carname";
    public static final String KEY_CAR_DESP = "car_desp";
    public static final String KEY_CAR_PIC_PATH = "car_pic_path";
    public static final String KEY_CAR_PIC_PATH_NET = "car_pic_path_net";
    public static final String KEY_CAR_PIC_BIG_PATH = "car_pic_big_path";
    public static final String KEY_CAR_PIC_BIG_PATH_NET = "car_pic_big_path_net";
    public static final String KEY_CAR_TYPE = "car_type";
    public static final String KEY_CAR_LV = "car_lv";
    public static final String KEY_LOCK_CONDITIONS = "lock_conditions";
    public static final String KEY_IS_LOCK = "is_lock";

    /**
     * Query column order, which differs from the CREATE order, so cursor positions follow this
     * array and not the table layout.
     */
    public static final String[] PROJECTION = new String[] { KEY_CID,
            KEY_CAR_NAME,KEY_CAR_DESP, KEY_CAR_PIC_PATH, KEY_CAR_PIC_PATH_NET,
            KEY_CAR_PIC_BIG_PATH, KEY_CAR_PIC_BIG_PATH_NET, KEY_CAR_TYPE,
            KEY_CAR_LV, KEY_LOCK_CONDITIONS, KEY_IS_LOCK };

    /**
     * INTEGER PRIMARY KEY makes cid the row id, which is why the replace calls in CarDBM overwrite
     * the row with the same cid.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists " + TABLE_NAME + " ("
            + KEY_CID + " INTEGER PRIMARY KEY ," 
            + KEY_CAR_NAME + " TEXT,"
            + KEY_CAR_PIC_PATH + " TEXT,"
            + KEY_CAR_PIC_PATH_NET + " TEXT,"
            + KEY_CAR_PIC_BIG_PATH + " TEXT,"
            + KEY_CAR_PIC_BIG_PATH_NET + " TEXT,"
            + KEY_CAR_TYPE + " TEXT," 
            + KEY_CAR_LV + " TEXT,"
            + KEY_LOCK_CONDITIONS + " TEXT," 
            + KEY_IS_LOCK + " TEXT," 
            + KEY_CAR_DESP+" TEXT"
                        + ")";

    // *** Create / Upgrade ***//
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(Context context, SQLiteDatabase db,
            int oldVersion, int newVersion) {
        SharedPreferences sprefs = context.getSharedPreferences("mycar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        // Resets the myCar_save_version preference to 0 with a synchronous commit, before the
        // table and all its rows are dropped and recreated empty.
        editor.putInt("myCar_save_version", 0);
        editor.commit();
        
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
