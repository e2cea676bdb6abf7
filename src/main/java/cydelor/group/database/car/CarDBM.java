/*
 * Reads and writes rows of the car table through the shared MyDBOpenHelper database, converting
 * between rows and MyCarBean with toContentValues and getDynamicByCursor. Writes use replace, so a
 * row whose cid already exists is overwritten rather than duplicated. Lookups return an empty list
 * or null when nothing matches. The lock methods flip the is_lock column either for every row or
 * for one cid.
 */
package cydelor.group.database.car;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cydelor.group.bean.MyCarBean;
import cydelor.group.database.MyDBOpenHelper;
import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarDBM {
    public static void insertAll(List<MyCarBean> list_myCar, Context context) {
        if (list_myCar == null || list_myCar.isEmpty())
            return;

        SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();
        // One transaction covers the whole list: if any replace throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row written so far.
        db.beginTransaction();
        try {
            for (MyCarBean myCarBean : list_myCar) {
                db.replace(CarTable.TABLE_NAME, null, myCarBean.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入或者更新一条车辆信息数据
     * 
     * @param myCar
     * @param context
     * @return
     */
    public static long insert(MyCarBean myCar, Context context)
            throws AutopiaIOException {
        // -1 is the result for null input, and it is also what replace returns when the row could
        // not be written; otherwise the result is the new row id.
        long ret = -1L;
        if (myCar == null) {
            return ret;
        }

        try {
            SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                    .getWritableDatabase();
            ret = db.replace(CarTable.TABLE_NAME, null, myCar.toContentValues());
        } catch (Exception e) {
            // Wraps any database failure, including opening the database, so callers only handle
            // AutopiaIOException.
            throw new AutopiaIOException("database exception", e);
        }

        return ret;
    }

    /**
     * 搜索动态（表CarTable）
     * 
     * @param car_id
     *            车型，0：全部
     * @param context
     * @return
     */
    public static List<MyCarBean> getAllDynamic(int car_id, Context context) {
        final SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();
        Cursor cursor = null;
        // car_id 0 returns every row; any other value filters on the car_type column, not on cid.
        // Both queries are ordered by cid ascending.
        if (car_id == 0) {
            cursor = db.query(CarTable.TABLE_NAME, CarTable.PROJECTION, null,
                    null, null, null, CarTable.KEY_CID + " asc");
        } else {
            cursor = db.query(CarTable.TABLE_NAME, CarTable.PROJECTION,
                    CarTable.KEY_CAR_TYPE + " = ?",
                    new String[] { "" + car_id }, null, null,
                    CarTable.KEY_CID + " asc");
        }
        List<MyCarBean> result = new ArrayList<MyCarBean>();

        try {
            while (cursor.moveToNext()) {
                MyCarBean myCarBean = MyCarBean.getDynamicByCursor(context,
                        cursor);
                result.add(myCarBean);
            }

        } catch (Exception e) {
            // A failure while mapping a row stops the loop, but rows mapped before it are still
            // returned.
            Utils.generalHandleException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 将所有车设为未解锁（is_lock = 0）
     */
    public static void setLockCar(Context context) {
        final SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CarTable.KEY_IS_LOCK, 0);
        // There is no where clause, so every row gets is_lock 0.
        db.update(CarTable.TABLE_NAME, cv, null, null);

    }

    /**
     * A null cid changes nothing; otherwise only the row with that cid gets is_lock 1.
     */
    public static void setUnLockCar(String cid, Context context) {
        if (cid == null) {
            return;
        }
        final SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CarTable.KEY_IS_LOCK, 1);
        db.update(CarTable.TABLE_NAME, cv, CarTable.KEY_CID + " = ?",
                new String[]{cid});

    }

    /**
     * 获取指定car_id的car信息
     * 
     * @param car_id
     * @param context
     * @return
     */
    public static MyCarBean getMyCar(int car_id, Context context) {
        final SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();
        Cursor cursor = db.query(CarTable.TABLE_NAME, CarTable.PROJECTION,
                CarTable.KEY_CID + " = ?", new String[] { "" + car_id }, null,
                null,null
                );
        try {
            // Returns the first matching row only; cid is the primary key, so at most one row
            // matches. The result is null when none does or when mapping throws.
            while (cursor.moveToNext()) {
                MyCarBean myCarBean = MyCarBean.getDynamicByCursor(context,
                        cursor);
                return myCarBean;
            }
        } catch (AutopiaIOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Bitmap getMyCarPic(int car_id, Context context) {
        MyCarBean myCarBean = getMyCar(car_id, context);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height, so an 800x600 file yields a
        // 400x300 bitmap with a quarter of the pixels.
        opt.inSampleSize = 2;
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory
                .decodeFile(myCarBean.getCar_pic_path(), opt);
        return bitmap;
    }
        
    public static int getMaxCarId(Context context) {
    	int maxCarId = 0;
        final SQLiteDatabase db = MyDBOpenHelper.getInstance(context)
                .getWritableDatabase();
        // All rows are sorted by cid ascending, and the last one's car_id is taken as the maximum;
        // for example, cids 3, 7 and 12 give 12.
        Cursor cursor =  db.query(CarTable.TABLE_NAME, CarTable.PROJECTION,
                null, null, null, null,
                CarTable.KEY_CID + " asc");
        List<MyCarBean> result = new ArrayList<MyCarBean>();

        try {
            while (cursor.moveToNext()) {
                MyCarBean myCarBean = MyCarBean.getDynamicByCursor(
                        context, cursor);
                result.add(myCarBean);
            }
            if(result.size()>0){
            	maxCarId = result.get(result.size()-1).getCar_id();
            }
        } catch (AutopiaIOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty table, a mapping failure or a last car_id of 0 all fall back to 55.
        if(maxCarId == 0){
        	maxCarId = 55;
        }
        return maxCarId;
    }
}
