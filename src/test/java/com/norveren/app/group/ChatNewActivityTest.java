/*
 * Exercises the travel group chat against LocalServer and the IM library. setUp clears any IM
 * login and cached contacts, then creates two users and a two-member group on the server. open()
 * starts ChatNewActivity with the extras the group list passes, and waits until the member count
 * and, for a logged-in user, the IM login are ready. The tests then send a message, open the
 * member list, try sending as a guest, and leave the group.
 */
package com.norveren.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.CTBApplication;
import com.tencent.TIMManager;
import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * The travel group's chat, and the members on the route, a message sent
 * over IM, leaving the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatNewActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * The logged-in user in most tests, and one of the group's two members.
	 */
	private State.User me;
	/**
	 * The group added in setUp; tests read its members map to see changes made on the server.
	 */
	private State.Group group;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// Logging out of IM and clearing UserInfoManagerNew keep a login or contacts left by an
		// earlier test from leaking into this one.
		TIMManager.getInstance().logout(null);
		UserInfoManagerNew.getInstance().ClearData();
		// One suffix names both users and the group, keeping this test's data apart in the shared
		// server state.
		long n = System.nanoTime() % 1000000;
		me = LocalServer.state().addUser("1360" + n, "pw", "Me");
		State.User other = LocalServer.state().addUser("1361" + n, "pw", "Fellow");
		group = new State.Group();
		group.groupId = "g" + n;
		group.txGroupId = "tx-g" + n;
		group.startCode = "110000";
		group.endCode = "310000";
		group.name = "北京 - 上海";
		group.members.put(me.uid, "1");
		group.members.put(other.uid, "1");
		// The server shares this state, so groups is changed under its lock, as elsewhere in these
		// tests.
		synchronized (LocalServer.state()) {
			LocalServer.state().groups.add(group);
		}
	}

	/** Opens the chat as ChatGroupSelectActivity does after joining, and waits for the members. */
	private ChatNewActivity open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatNewActivity.class);
		i.putExtra("chatType", ChatNewActivity.CHATTYPE_GROUP);
		i.putExtra("groupIDByIm", group.txGroupId);
		i.putExtra("groupID", group.groupId);
		i.putExtra("groupName", group.name);
		final ChatNewActivity a = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		// 2人同路 (2 on the route) shows the members have loaded; the IM condition applies only when
		// logged in, since a guest never signs in to IM.
		Jobs.waitFor(() -> "2人同路".equals(text(a, R.id.chat_group_numbers))
				&& (!CurrentUserData.getInstance().isLogin || CTBApplication.getInstance().isLoginIm()));
		return a;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The same lookup, taken from the activity instead of from a row.
	 */
	private static String text(ChatNewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageIsSentToTheGroupAndShownAsOnesOwn() throws Exception {
		Jobs.loggedIn(me, "pw");
		ChatNewActivity a = open();
		assertTrue(CTBApplication.getInstance().isLoginIm());
		assertEquals("北京 - 上海", text(a, R.id.chat_title));

		((EditText) a.findViewById(R.id.et_msg_input)).setText("  Anyone near Jinan?  ");
		// The surrounding spaces are trimmed before sending, and one's own message goes straight
		// into the list.
		a.findViewById(R.id.btn_send_msg).performClick();

		ListView list = (ListView) a.findViewById(R.id.chat_group_view);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Anyone near Jinan?", text(row, R.id.tv_chatcontent));
		assertEquals(null, row.findViewById(R.id.tv_username)); // one's own: the right-hand row
		assertEquals("", text(a, R.id.et_msg_input));

		// the group's conversation keeps it: opened again, the chat shows it
		a.finish();
		ChatNewActivity again = open();
		assertEquals(1, ((ListView) again.findViewById(R.id.chat_group_view)).getAdapter().getCount());
	}

	@Test
	public void theMembersOnTheRouteAreListed() throws Exception {
		Jobs.loggedIn(me, "pw");
		ChatNewActivity a = open();

		a.findViewById(R.id.chat_group_user).performClick();
		// Jobs.nextStarted returns the intent the click started, and Jobs.open builds that
		// activity so its member list can be read.
		Intent next = Jobs.nextStarted();
		assertEquals(ChatGroupNumberActivity.class.getName(), next.getComponent().getClassName());
		ChatGroupNumberActivity members = Jobs.open(next);
		ListView list = (ListView) members.findViewById(R.id.id_same_route_group_list);
		assertEquals(2, list.getAdapter().getCount());
		// Rows come in the order Me, then Fellow.
		assertEquals("Me", text(list.getAdapter().getView(0, null, list), R.id.number_item_tv_nickname));
		assertEquals("Fellow", text(list.getAdapter().getView(1, null, list), R.id.number_item_tv_nickname));
	}

	@Test
	public void aGuestIsNotSignedInToImAndCannotSend() throws Exception {
		// There is no Jobs.loggedIn call here, so the user is a guest and open() waits only for
		// the member count.
		ChatNewActivity a = open();
		assertFalse(CTBApplication.getInstance().isLoginIm());

		((EditText) a.findViewById(R.id.et_msg_input)).setText("Hello");
		a.findViewById(R.id.btn_send_msg).performClick();
		// Sending without an IM login fails with 发送失败，请稍后再试 (send failed, try again later) and
		// adds no row.
		assertEquals("发送失败，请稍后再试", Jobs.toastText());
		assertEquals(0, ((ListView) a.findViewById(R.id.chat_group_view)).getAdapter().getCount());
	}

	@Test
	public void leavingAsksFirstThenTakesTheUserOutOfTheGroup() throws Exception {
		Jobs.loggedIn(me, "pw");
		final ChatNewActivity a = open();

		a.findViewById(R.id.chat_btn_close).performClick();
		// The close button shows a confirmation DialogFragment tagged "dialog"; it is added
		// asynchronously, hence the wait.
		Jobs.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull(ask);
		// The right-hand button confirms; then the activity finishes, the server drops the user
		// from the group, and the local contacts list is emptied.
		ask.getDialog().findViewById(R.id.button_normal_dialog_right).performClick();
		Jobs.waitFor(() -> a.isFinishing());

		assertTrue(a.isFinishing());
		assertFalse(group.members.containsKey(me.uid));
		assertTrue(UserInfoManagerNew.getInstance().getContactsList().isEmpty());
	}
}
