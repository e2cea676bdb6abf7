/*
 * Checks the group screens' DBM helpers through the app's SQLite database, with storage sandboxed
 * by the rule. message and conversation build PushMessage and ChatMmessage values. A
 * conversation's Recent entry takes its time from the last message given, or 0 if there are none.
 * The tests insert conversations, then read them back through the same helpers' queries, deletes
 * and unread counts.
 */
package cydelor.group.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.bean.ChatMmessage;
import cydelor.group.bean.Friend;
import com.velnovex.db.chat.PushMessage;
import cydelor.group.bean.Recent;
import cydelor.group.bean.UserBeanItem;
import cydelor.group.database.chat.ChatMessageDBM;
import cydelor.group.database.chat.RecentDBM;
import cydelor.group.database.friend.FriendDBM;
import cydelor.group.database.userbean.UserBeanDBM;

/**
 * The group screens' own SQLite stores in the app database: conversations with their messages, the
 * recent list, friends and user beans.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupStoresTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private final Application app = RuntimeEnvironment.getApplication();

	private static PushMessage message(String id, long time, String text) {
		PushMessage pm = new PushMessage();
		pm.id = id;
		pm.time = time;
		pm.msg = text;
		return pm;
	}

	private static ChatMmessage conversation(String uid, String nickname, int unread, PushMessage... msgs) {
		// The Recent time is the last argument's time, so messages should be passed oldest last
		// only if that time should be the newest.
		ChatMmessage cm = new ChatMmessage(new Recent(nickname, "p.png", uid, "last", msgs.length == 0 ? 0 : msgs[msgs.length - 1].time, unread),
				new ArrayList<PushMessage>(Arrays.asList(msgs)));
		return cm;
	}

	@Test
	public void aConversationKeepsItsMessagesByIdAndAddsUpItsUnreadCount() throws Exception {
		// The message with an empty id is inserted along with the two others.
		ChatMessageDBM.insert(conversation("7", "Tom", 1, message("m2", 200, "second"), message("", 150, "no id"), message("m1", 100, "first")), true, app);
		// A second insert for uid 7 brings a different nickname, 2 more unread, an edited m2 and a
		// new m3.
		ChatMessageDBM.insert(conversation("7", "Tom:hi", 2, message("m2", 200, "second, edited"), message("m3", 300, "third")), true, app);

		List<ChatMmessage> all = ChatMessageDBM.getAllmessage(app);
		assertEquals(1, all.size());
		ChatMmessage tom = all.get(0);
		// The first nickname is kept.
		assertEquals("Tom", tom.nickname);
		// The unread counts are added: 1 + 2 = 3.
		assertEquals(3, tom.countUnRead);
		// The three messages are m1, m2 and m3 in ascending time: 100, 200, then 300. The edited
		// m2 replaced the first, and the message with an empty id is not among them.
		assertEquals(3, tom.msgs.size());
		assertEquals("first", tom.msgs.get(0).msg);
		assertEquals("second, edited", tom.msgs.get(1).msg);
		assertEquals(300, tom.msgs.get(2).time);
		assertEquals(3, RecentDBM.getAllUnread(app));

		// Only m3 is deleted, leaving m1 and m2.
		ChatMessageDBM.deleteMyMsg("7", "m3", app);
		assertEquals(2, ChatMessageDBM.queryFriendChat("7", app).size());
		ChatMessageDBM.deleteChat("7", app);
		assertEquals(0, ChatMessageDBM.getAllmessage(app).size());
	}

	@Test
	public void aMessageListThatCannotBeStoredLeavesNoTransactionOpen() throws Exception {
		ChatMmessage cm = conversation("7", "Tom", 0, message("m1", 100, "first"));
		cm.getMsgs().add(null);
		try {
			ChatMessageDBM.insert(cm, true, app);
			fail("a null message cannot be stored");
		} catch (NullPointerException expected) {
		}

		// After the failed insert no transaction may be left open on the shared writable database.
		assertFalse(MyDBOpenHelper.getInstance(app).getWritableDatabase().inTransaction());
	}

	@Test
	public void olderMessagesComeInPagesOfTwenty() throws Exception {
		// Times 1000 to 1044 give 45 messages, text 0 to text 44.
		PushMessage[] msgs = new PushMessage[45];
		for (int i = 0; i < msgs.length; i++) {
			msgs[i] = message("m" + i, 1000 + i, "text " + i);
		}
		ChatMessageDBM.insert(conversation("8", "Ann", 0, msgs), false, app);

		// Pages of twenty: pages 1 and 2 hold 40, so page 3 holds 45 - 40 = 5.
		assertEquals(5, ChatMessageDBM.queryPushMessageByPage(3, "8", app).size());
		// Page 1 starts with the newest message.
		assertEquals("text 44", ChatMessageDBM.queryPushMessageByPage(1, "8", app).get(0).msg);
		// A page past the end returns null, and so does an unknown uid, not an empty list.
		assertNull(ChatMessageDBM.queryPushMessageByPage(4, "8", app));
		assertNull(ChatMessageDBM.queryPushMessageByPage(1, "9", app));

		// Times below 1025 are text 0 to text 24, 25 messages. The twenty newest, text 5 to text
		// 24, come back oldest first.
		List<PushMessage> before25 = ChatMessageDBM.queryPushMessageByTime(1025, "8", app);
		assertEquals(20, before25.size());
		assertEquals("text 5", before25.get(0).msg);
		assertEquals("text 24", before25.get(19).msg);
	}

	@Test
	public void friendsAreKeptOncePerUidAndUserBeansAsOftenAsGiven() throws Exception {
		// The friend comes from the conversation's Recent, so its picture is p.png.
		Friend tom = conversation("7", "Tom", 0).getFriend();
		assertEquals(1, FriendDBM.insert(tom, app));
		// insert returns 1 for a new uid and -1 when the uid is already stored.
		assertEquals(-1, FriendDBM.insert(tom, app));
		tom.name = "Tommy";
		// insertAll overwrites the stored friend with the same uid, so the name changes and the
		// row count stays 1.
		FriendDBM.insertAll(Arrays.asList(tom), app);
		assertEquals("Tommy", FriendDBM.querySingle("7", app).name);
		assertEquals("p.png", FriendDBM.querySingle("7", app).pic);
		assertNull(FriendDBM.querySingle("8", app));
		assertEquals(1, FriendDBM.query(app).size());

		UserBeanItem bean = new UserBeanItem();
		bean.setUid("7");
		bean.setOnline("1");
		UserBeanDBM.insert(bean, app);
		// User beans have no uniqueness, so the same bean stored twice gives two rows;
		// deleteByUserid removes both.
		UserBeanDBM.insert(bean, app);
		assertEquals(2, UserBeanDBM.query(app).size());
		UserBeanDBM.deleteByUserid("7", app);
		assertEquals(0, UserBeanDBM.query(app).size());
	}
}
