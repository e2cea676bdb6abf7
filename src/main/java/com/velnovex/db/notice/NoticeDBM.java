/*
 * Manages stored notices: ORMLite calls insert, count and flag rows, while getAllNotices runs raw
 * SQL built from NoticeTable's column names to give one summary per notice type. Two string flags
 * drive everything: new marks a row as unread, and is_delete marks it as visible when it is 1.
 * Deletion therefore only writes 0 to both flags, and the rows stay in the table. Unread counts
 * come either from counting rows with new = 1 or from summing the per-type totals of
 * getAllNotices. SQL failures are printed and swallowed, leaving defaults such as 0 or null.
 */
package com.velnovex.db.notice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.velnovex.db.AbstractDBM;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class NoticeDBM extends AbstractDBM<Notice, String> {
    private static String KEY_TIME = "time";

    private static String KEY_NEW = "new";

    private static String KEY_ID = "id";
    
    private static final String KEY_DELETE = "is_delete";
    
    private static final String KEY_TYPE = "type";

    public NoticeDBM(Dao<Notice, String> dao) {
        super(dao);
    }

    @Override
    public int addOne(Notice t) {
        try {
            // createIfNotExists leaves an existing notice with the same id untouched, so a
            // repeated notice does not overwrite the stored one; the method returns 0 whatever
            // happened.
            dao.createIfNotExists(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取最新一条通知的时间，没有通知时取上月时间
     */
    public long getLastNoticeTime() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(GregorianCalendar.MONTH, -1);
        long lastTime = calendar.getTimeInMillis() / 1000;
        long time = 0;
        try {
            QueryBuilder<Notice, String> qb = dao.queryBuilder();
            // Sorting by time in descending order makes the first row the newest; an empty table
            // or a query failure falls back to Utils.getLastMonthTime().
            qb.orderBy(KEY_TIME, false);
            Notice newest = qb.queryForFirst();
            if (newest == null) {
                time = Utils.getLastMonthTime();
            } else {
                time = newest.getTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            time = Utils.getLastMonthTime();
        }
        return time;
    }

    /**
     * 获取未读的通知数量
     */
    public long getUnReadCounts() {
        long counts = 0;
        try {
            QueryBuilder<Notice, String> qb = dao.queryBuilder();
            Where<Notice, String> w = qb.where();
            // Counts rows with new = 1 across all types, deleted or not; the delete methods also
            // reset new to 0, so deleted rows drop out of this count.
            w.eq(KEY_NEW, "1");
            counts = w.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return counts;
    }
    
    /**
     * 从数据库获取通知列表
     */
    public static List<Notice.NoticeChief> getAllNotices(Context context) {
        List<Notice.NoticeChief> data = null;
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getUserHelper().getWritableDatabase();
        
        String ps = NoticeTable.getPS();
        // SQLite fills the bare projection columns from the row that holds max(time), so each type
        // yields its newest visible notice plus a time_max column.
        String ps_date = ps + ", max(" + NoticeTable.KEY_TIME + ")";
        // t1 groups the rows with is_delete bound to 1 by type; t2 sums the new flag per type over
        // all rows as news, and the left join attaches that sum to each group. Example: visible
        // type-3 rows at times 100 and 200, both new, give one entry built from the time-200 row,
        // with news 2.
        String sql = "select t1.*,t2.[" + NoticeTable.S_NUMS + "] from (select " + ps_date
                + " as time_max from  " + NoticeTable.TABLE_NAME 
                + " where " + NoticeTable.KEY_DELETE + " = ? group by  "+ NoticeTable.KEY_TYPE+" ) as t1 left join "
                + "(select " + NoticeTable.KEY_TYPE + " ,sum(" + NoticeTable.KEY_NEW + ") as " + NoticeTable.S_NUMS + " from " + NoticeTable.TABLE_NAME +
                "  group by " + NoticeTable.KEY_TYPE + ") as t2 on t1.[" + NoticeTable.KEY_TYPE + "]=t2.[" + NoticeTable.KEY_TYPE + "] "
                + " order by " + NoticeTable.KEY_TIME + " desc";
        Cursor cursor = null;
        
        try {
            cursor = db.rawQuery(sql, new String[]{"1"});
            data = new ArrayList<Notice.NoticeChief>();
            while(cursor.moveToNext()) {
                Notice.NoticeChief nc = Notice.NoticeChief.getNoticeChiefByCursor(cursor);
                if(nc != null) {
                    // Type 7 is the type AddNewFriend gives friend-request notices; those rows are
                    // left out, as are rows the cursor mapper returns as null.
                    if (nc.noticeShow.type != 7) {
                        data.add(nc);
                    }
                }
            }
            if(cursor != null) {
                cursor.close();
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * 获取未读的通知数量
     */
    public int getUnreadNum(Context context){
        // Sums the per-type news totals from getAllNotices, so unread type-7 notices are not
        // counted here, unlike in getUnReadCounts.
        List<Notice.NoticeChief> data = getAllNotices(context);
        int num = 0;
        if (data != null && !data.isEmpty()) {
            for (Notice.NoticeChief nc : data) {
                num += nc.nums;
            }
        }
        return num;
    }
    
    public void deleteSingleNotice(String noticeId) {
        if(noticeId != null) {
            try {
                UpdateBuilder<Notice, String> updateBuilder = dao.updateBuilder();
                // Writing 0 to both new and is_delete hides the notice from getAllNotices and
                // getTypedNotice and removes it from the unread counts; a null id is ignored.
                updateBuilder.updateColumnValue(KEY_NEW, 0);
                updateBuilder.updateColumnValue(KEY_DELETE, 0);
                updateBuilder.where().eq(KEY_ID, noticeId);
                updateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void deleteAllNotice(){
        try {
            UpdateBuilder<Notice, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(KEY_NEW, 0);
            updateBuilder.updateColumnValue(KEY_DELETE, 0);
            // With no where clause, every notice is hidden and marked read.
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void updateTypeDeleted(int type){
        try {
            UpdateBuilder<Notice, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(KEY_NEW, 0);
            updateBuilder.updateColumnValue(KEY_DELETE, 0);
            updateBuilder.where().eq(KEY_TYPE, type);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void updateTypeRead(int type){
        try {
            UpdateBuilder<Notice, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(KEY_NEW, 0);
            updateBuilder.where().eq(KEY_TYPE, type);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public void updateNoticeRead(String noticeId) {
        try {
            UpdateBuilder<Notice, String> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue(KEY_NEW, 0);
            updateBuilder.where().eq(KEY_ID, noticeId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取制定类型的Notice
     */
    public List<Notice> getTypedNotice(int type) {
        List<Notice> data = null;
        try {
            QueryBuilder<Notice, String> qb = dao.queryBuilder();
            Where<Notice, String> where = qb.where();
            where.eq(KEY_TYPE, type);
            where.and();
            where.eq(KEY_DELETE, 1);
            // Returns only the visible notices of the given type; the result stays null if the
            // query fails.
            data = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
