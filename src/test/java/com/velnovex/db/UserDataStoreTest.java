/*
 * Exercises the per-user ORMLite stores inside a sandboxed storage. Before each test, openStores
 * sets the current uid and gives the helper its context. The notice and chat tests fill stores
 * through their managers and read them back through the list queries. The upgrade tests open a
 * helper, write a row, make the database claim the previous version, close it, and open a fresh
 * helper, which then runs the upgrade, to check that the row survived.
 */
package com.velnovex.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.favorite.HistoryDestination;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.notice.NoticeDBM;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.push.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;

/**
 * The per-user ORMLite stores that the message box reads: what a GetMessage reply brings is kept
 * and comes back as the screens ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {

    @Rule
    public SandboxStorage storage = new SandboxStorage();

    @Before
    public void openStores() {
        Context context = RuntimeEnvironment.getApplication();
        CurrentUserData.getInstance().uid = "7";
        DataBaseHelper.setContext(context);
    }

    @Test
    public void noticesOfAReplyAreListedPerTypeWithTheirUnreadCount() {
        // Three notices: two of type 1 at times 100 and 200, and one of type 2 at 150.
        GetMessage reply = new Gson().fromJson("{\"ret\":\"200\",\"notice\":["
                + "{\"id\":\"n1\",\"type\":1,\"title\":\"old\",\"time\":100},"
                + "{\"id\":\"n2\",\"type\":1,\"title\":\"new\",\"time\":200,\"sumy\":\"s\"},"
                + "{\"id\":\"n3\",\"type\":2,\"title\":\"other\",\"time\":150}]}", GetMessage.class);
        NoticeDBM notices = DataBaseHelper.getInstance().getNoticeDBManager();
        for (Notice n : reply.notice) {
            notices.addOne(n);
        }

        // One entry per type: type 1 shows its latest notice (time 200, "new") with nums 2, and
        // all three notices count as unread.
        List<Notice.NoticeChief> list = NoticeDBM.getAllNotices(RuntimeEnvironment.getApplication());
        assertEquals(2, list.size());
        assertEquals("new", list.get(0).noticeShow.title);
        assertEquals("s", list.get(0).noticeShow.sumy);
        assertEquals(2, list.get(0).nums);
        assertEquals(3, notices.getUnReadCounts());

        // After n2 is deleted and type 2 is marked read, type 1 keeps only "old" with one unread,
        // and type 2 shows "other" with nums 0. Type 2 now lists first, its shown time 150 being
        // later than 100.
        notices.deleteSingleNotice("n2");
        notices.updateTypeRead(2);
        list = NoticeDBM.getAllNotices(RuntimeEnvironment.getApplication());
        assertEquals("other", list.get(0).noticeShow.title);
        assertEquals(0, list.get(0).nums);
        assertEquals("old", list.get(1).noticeShow.title);
        assertEquals(1, list.get(1).nums);
    }

    @Test
    public void eachNewChatOfAContactIsStoredAsAnotherUnreadRow() {
        ArrayList<PushMessage> first = new ArrayList<PushMessage>();
        first.add(new PushMessage("9", 1, "m1", "hi", 100, 0, 0, "", ""));
        // Two inserts for the same contact "9", with message ids m1 and m2.
        ChatMessageDBM.insert(new ChatMessage(new Recent("ann", "p", "9", "hi", 100, 1), first), false);
        ArrayList<PushMessage> second = new ArrayList<PushMessage>();
        second.add(new PushMessage("9", 1, "m2", "there", 200, 0, 0, "", ""));
        ChatMessageDBM.insert(new ChatMessage(new Recent("ann", "p", "9", "there", 200, 1), second), false);

        // Each insert adds its own recent row instead of updating one, giving two rows with the
        // later message first and an unread total of 2.
        List<Recent> rows = DataBaseHelper.getInstance().getRecentDBManager().getAll();
        assertEquals(2, rows.size());
        assertEquals("there", rows.get(0).lastmsg);
        assertEquals(2, DataBaseHelper.getInstance().getRecentDBManager().getAllUnreadCout());
        // Querying from time 0 returns both stored messages, oldest first.
        ArrayList<PushMessage> msgs = ChatMessageDBM.queryPushMessageByTime(0, "9");
        assertEquals(2, msgs.size());
        assertEquals("m1", msgs.get(0).id);
        assertEquals("there", msgs.get(1).getMsg());
    }

    /** Makes the store look as the version before left it, with a column its entity has since lost. */
    private static void leftByTheVersionBefore(SQLiteDatabase db, String table) {
        // An extra column that the entity does not map makes the reopened table differ from what
        // the current entity expects.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN dropped TEXT");
        // A version one below the current makes the next helper that opens this file run its
        // upgrade path.
        db.setVersion(DataBaseHelper._DB_VERSION - 1);
    }

    @Test
    public void historyOutlivesAnUpgradeThatDropsAColumn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataBaseHelper before = new DataBaseHelper(context);
        before.getHistoryDBM().addOne(new HistoryDestination("Museum", "16 East St", 39.9, 116.4));
        leftByTheVersionBefore(before.getWritableDatabase(), "historydestination");
        // Closes the helper so the next one opens the file afresh and sees the lowered version.
        before.close();

        DataBaseHelper after = new DataBaseHelper(context);
        assertEquals("Museum", after.getHistoryDBM().getAll().get(0).getName());
        after.close();
    }

    @Test
    public void recentChatsOutliveAnUpgradeThatDropsAColumn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoDatabaseHelper before = new UserInfoDatabaseHelper(context);
        before.getRecentDBManager().addOne(new Recent("ann", "p", "9", "hi", 100, 1));
        leftByTheVersionBefore(before.getWritableDatabase(), "recent");
        before.close();

        UserInfoDatabaseHelper after = new UserInfoDatabaseHelper(context);
        assertEquals("hi", after.getRecentDBManager().getAll().get(0).lastmsg);
        after.close();
    }

    @Test
    public void chatMessagesOutliveAnUpgrade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoDatabaseHelper before = new UserInfoDatabaseHelper(context);
        before.getDao(PushMessage.class).create(new PushMessage("9", 1, "m1", "hi", 100, 0, 0, "", ""));
        // Only the version is lowered here; the table keeps its current columns.
        before.getWritableDatabase().setVersion(DataBaseHelper._DB_VERSION - 1);
        before.close();

        UserInfoDatabaseHelper after = new UserInfoDatabaseHelper(context);
        assertEquals("hi", after.getPushMsgDBManager("9").getOneById("m1").getMsg());
        after.close();
    }
}
