package cydelor.group.database.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cydelor.group.bean.Recent;
import cydelor.group.database.MyDBOpenHelper;
import cydelor.group.exception.AutopiaIOException;
import cydelor.group.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the recent db, store the recent friends.
 *
 */
public class RecentDBM {

    /**
     * With addOrReplace, a new friend is inserted. For an existing friend the insert fails on the
     * fromuid key, so the row is updated instead and unread grows by recent.unread. Without
     * addOrReplace, the row is replaced and unread is set outright.
     */
    public static void insertOrUpdate(Recent recent, boolean addOrReplace, Context context) {
        if (recent == null) {
            return;
        }

        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        if (addOrReplace) {
            long result = sd.insert(RecentTable.TABLE_NAME, null, recent.toContentValues());
            if(result < 0){
                // On update only the text before the first colon is kept as the nickname, for
                // example "Tom:hi" becomes "Tom".
                String formatName = recent.nickname;
                if(recent.nickname.contains(":")){
                    int firstIndex = recent.nickname.indexOf(":");
                    formatName = recent.nickname.substring(0, firstIndex);
                }
                String sql = "update recent set lastmsg = ? , lasttime = ? , nickname = ? , portrait = ? , unread = unread + ? where fromuid = ?";
                try{
                    sd.execSQL(
                            sql,
                            new Object[]{recent.lastmsg, recent.lasttime, formatName, recent.portrait, recent.unread, recent.fromuid});
                } catch (SQLException e) {
                    // Update errors are reported rather than thrown, so the caller goes on to
                    // store the messages.
                    Utils.generalHandleException(new AutopiaIOException(
                            "database exception", e));
                }
            }
        } else {
            sd.replace(RecentTable.TABLE_NAME, null, recent.toContentValues());
        }
    }

    /**
     * Replaces every given entry in one transaction. Existing rows with the same fromuid are
     * overwritten.
     */
    public static void insertAll(List<Recent> recents, Context context) {
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        sd.beginTransaction();
        try {
            for (Recent recent : recents) {
                sd.replace(RecentTable.TABLE_NAME, null, recent.toContentValues());
            }
            sd.setTransactionSuccessful();
        } finally {
            sd.endTransaction();
        }
    }

    /**
     * Returns null when fromuid has no entry.
     */
    public static Recent querySingle(String fromuid, Context context) {
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        Cursor c = sd.query(RecentTable.TABLE_NAME, RecentTable.PROJECTION,
                RecentTable.KEY_UID + " = ?", new String[] {fromuid}, null, null, null);
        Recent recent = null;
        if (c.moveToFirst()) {
            recent = Recent.getRecentByCursor(c);
        }
        if (c != null) {
            c.close();
        }

        return recent;
    }

    public static List<Recent> query(Context context) {
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        Cursor c = sd.query(RecentTable.TABLE_NAME, RecentTable.PROJECTION, null, null, null, null,
                "lasttime desc", null);

        List<Recent> result = new ArrayList<Recent>();

        try {
            while (c.moveToNext()) {
                Recent ld = Recent.getRecentByCursor(c);
                if (ld != null) {
                    result.add(ld);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Returns the point to fetch new messages from. That is one past the newest lasttime, or the
     * stored refresh time if that is later, so the stored value only moves forward. For example,
     * lasttime 1000 with stored 900 stores and returns 1001. With no rows, or on a read failure,
     * it returns the current time in seconds.
     */
    public static long getMessageLastTime(Context context) {
        SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        Cursor c = db.query(RecentTable.TABLE_NAME, RecentTable.PROJECTION, null, null, null, null,
                "lasttime desc");
        long lastQueryTime;
        if (c.moveToFirst()) {
            try {
                Recent recent = Recent.getRecentByCursor(c);
                if (recent != null) {
                    lastQueryTime = recent.lasttime + 1;
                    long storageQueryCursor = Utils.getSixinLastRefreshTime(context);
                    if (lastQueryTime > storageQueryCursor) {
                        Utils.setSixinLastRefreshTime(context, lastQueryTime);
                        return lastQueryTime;
                    } else {
                        return storageQueryCursor;
                    }
                }
            } catch (Exception e) {
                // The failure is reported and the method falls through to the current time.
                Utils.generalHandleException(e);
            } finally {
                c.close();
            }
        } else {
            c.close();
        }
        lastQueryTime = System.currentTimeMillis() / 1000;
        return lastQueryTime;
    }

    public static void deleteRecent(String friendid, Context context) {
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        sd.delete(RecentTable.TABLE_NAME, RecentTable.KEY_UID + " = ?",
                new String[] {friendid});
    }

    /**
     * The total of unread counts across all friends.
     */
    public static int getAllUnread(Context context) {
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        String sql = "select sum(unread) from recent";

        Cursor c = sd.rawQuery(sql, null);

        int result = 0;
        if (c.moveToFirst()) {
            result = c.getInt(0);
        }

        if (c != null) {
            c.close();
        }

        return result;
    }
}
