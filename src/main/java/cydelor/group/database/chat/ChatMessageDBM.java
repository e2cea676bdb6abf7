/*
 * Stores and reads chat history in SQLite, one table per peer uid, alongside a recent-contacts row
 * kept through RecentDBM. insert is the write path: it makes sure the sender's table exists,
 * updates the recent row, then replaces each message by id inside one transaction. queryFriendChat
 * returns a peer's whole history in ascending time, and getAllmessage pairs it with every recent
 * entry. queryPushMessageByTime loads the 20 messages just before a timestamp, returned
 * oldest-first. deleteChat removes the recent row and drops the peer's table.
 */
package cydelor.group.database.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cydelor.group.bean.ChatMmessage;
import com.velnovex.db.chat.PushMessage;
import cydelor.group.bean.Recent;
import cydelor.group.database.MyDBOpenHelper;
import cydelor.group.exception.AutopiaIOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every chat table is used for Messages between you and other friends.
 *
 */
public class ChatMessageDBM {

    /**
     * Returns without writing anything when the message or its sender uid is null, because the
     * sender uid picks the table. addOrReplace is only passed on to RecentDBM.
     */
    public static void insert(ChatMmessage cm, boolean addOrReplace, Context context) {
        if (cm == null || cm.fromuid == null) {
            return;
        }

///保存聊天记录

        // store chat message
        String uid = cm.getFromuid();
        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        // The table is created before any write so the replace below finds it. "if not exists"
        // makes repeated calls harmless.
        ChatMessageTable.createTable(uid, sd);

        // store recent
//保存最近联系人

        RecentDBM.insertOrUpdate(cm.getRecent(), addOrReplace, context);

        List<PushMessage> data = cm.getMsgs();
        if (data == null || data.isEmpty()) {
            return;
        }

        // The batch commits as a whole, since endTransaction without setTransactionSuccessful
        // rolls every row back if a replace throws.
        sd.beginTransaction();
        try {
            for (PushMessage pm : data) {
                // Messages without an id are skipped. id is the table's primary key, so replace
                // overwrites a stored message with the same id instead of adding a duplicate.
                if (!TextUtils.isEmpty(pm.id)) {
                    sd.replace(ChatMessageTable.getTableName(uid), null, pm.toContentValues());
                }
            }

            sd.setTransactionSuccessful();
        } finally {
            sd.endTransaction();
        }
    }

    /**
     * Builds one entry per recent row, in the order RecentDBM.query returns them, running one
     * history query per peer.
     */
    public static List<ChatMmessage> getAllmessage(Context context) throws AutopiaIOException {

        List<Recent> fs = RecentDBM.query(context);
        List<ChatMmessage> data = new ArrayList<ChatMmessage>();

        for (int i = 0; i < fs.size(); i++) {
            Recent f = fs.get(i);
            ArrayList<PushMessage> msgs = ChatMessageDBM.queryFriendChat(f.fromuid, context);
            ChatMmessage cm = new ChatMmessage(f, msgs);
            data.add(cm);
        }

        return data;
    }

    @Deprecated
    public static void insertSingleMessage(String uid, PushMessage pushMessage, Context context) {
        ChatMmessage data = new ChatMmessage();
        List<PushMessage> lpm = new ArrayList<PushMessage>();

        SQLiteDatabase sd = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        String tablename = ChatMessageTable.getTableName(uid);
        ChatMessageTable.createTable(uid, sd);
        sd.insert(tablename, null, pushMessage.toContentValues());
    }


    /**
     * Rows come back in ascending time order, with every column in PROJECTION.
     */
    public static ArrayList<PushMessage> queryFriendChat(String friendid, Context context) throws AutopiaIOException {

        SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();

        Cursor c = db.query(ChatMessageTable.getTableName(friendid),
                ChatMessageTable.PROJECTION, null, null, null, null,"time asc");

        ArrayList<PushMessage> msgs = new ArrayList<PushMessage>();
        while (c.moveToNext()) {
            PushMessage pm = PushMessage.getPushMessageByCursor(c);
            msgs.add(pm);
        }
        if (c != null) {
            c.close();
        }
        return msgs;
    }

    @Deprecated
    public static int queryFriendUnread(String friendid, Context context) {
        if (friendid == null) {
            return 0;
        }
        SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();

        String tableName = ChatMessageTable.getTableName(friendid);
        String sql = "select count(*) from " + tableName + " where isread = 0";
        Cursor c = null;
        int result = 0;
        try {
            c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    @Deprecated
    public static ArrayList<PushMessage> queryPushMessageByPage(int currentIndex,
                                                                String uid, Context context) throws AutopiaIOException {
        if (uid == null) {
            return null;
        }

        ArrayList<PushMessage> msgs =  new ArrayList<PushMessage>();

        Cursor c = null;
        try {
            SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();
            int pageSize = 20;

            String tableName = ChatMessageTable.getTableName(uid);
            ChatMessageTable.createTable(uid, db);

            // sumRecord is used only to reject page numbers past the last page.
            int sumRecord = MyDBOpenHelper.getInstance(context).getCount(tableName, null);

            // This is ceiling division. For example, 45 rows give 45 / 20 = 2 with remainder 5, so
            // 3 pages, while 40 rows give exactly 2. An empty table gives 0 pages, so every index
            // returns null.
            int countPage = 0;
            if (sumRecord % pageSize == 0) {
                countPage = sumRecord / pageSize;
            } else {
                countPage = sumRecord / pageSize + 1;
            }

            // pages are numbered from 1
            if (currentIndex <= 0 || currentIndex > countPage) {
                return null;
            }

            // Pages are newest first. Page 1 uses offset 0, and page 3 uses offset 40, which with
            // 45 rows returns the oldest 5.
            String sql = "select * from " + tableName + " order by time desc limit " + pageSize + " offset "
                    + (currentIndex - 1) * pageSize;
            c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                PushMessage pm = PushMessage.getPushMessageByCursor(c);
                if (!TextUtils.isEmpty(pm.id)) {
                    msgs.add(pm);
                }
            }

        } catch (Exception e) {
            // Any database or parsing failure reaches the caller as AutopiaIOException, with the
            // cause kept.
            throw new AutopiaIOException("database exception", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return msgs ;
    }

    public static ArrayList<PushMessage> queryPushMessageByTime(long time, String uid,
            Context context) {
        if (uid == null) {
            return null;
        }

        ArrayList<PushMessage> msgs =  new ArrayList<PushMessage>();

        Cursor c = null;
        try {
            SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();
            int pageSize = 20;

            String tableName = ChatMessageTable.getTableName(uid);
            ChatMessageTable.createTable(uid, db);

            // The comparison is strict, so passing the oldest loaded message's time does not
            // return that message again.
            String selection = "time < ?";
            String[] selectionArgs = new String [] {time + ""};

            // This takes the 20 newest rows before time, in descending order.
            c = db.query(tableName, ChatMessageTable.PROJECTION, selection, selectionArgs, null, null
                    , "time desc", pageSize + "");

            while (c.moveToNext()) {
                PushMessage pm = PushMessage.getPushMessageByCursor(c);
                if (pm != null && !TextUtils.isEmpty(pm.id)) {
                    msgs.add(pm);
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (msgs != null) {
            // Reversing turns the descending batch into ascending order. For example, rows with
            // times 30, 20, 10 come back as 10, 20, 30.
            Collections.reverse(msgs);
        }

        return msgs ;
    }

    public static void deleteChat(String friendid, Context context) {
        // The recent row is removed first, then the whole message table is dropped. IF EXISTS
        // makes the drop a no-op when the peer never had a table.
        RecentDBM.deleteRecent(friendid, context);
        String tableName = ChatMessageTable.getTableName(friendid);

        SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public static void deleteMyMsg(String uid, String msgid, Context context){
        String tableName = ChatMessageTable.getTableName(uid);

        SQLiteDatabase db = MyDBOpenHelper.getInstance(context).getWritableDatabase();
        // Removes only the row whose id matches msgid in that peer's table.
        db.delete(tableName, "id = ? ", new String[] {msgid});
    }

}
