/*
 * Drives the friends hub's messages tab under Robolectric, against server state seeded afresh in
 * each test. openMessages creates three users, stores one chat from the second user to the first
 * and one friend request from the third, and logs the first in. It then opens the hub, taps the
 * messages tab, waits for the list's adapter to fill and lays out its rows. row and text read rows
 * by their displayed name, so only the first test depends on row order. The last test checks that
 * destroying the hub leaves its broadcast receiver unregistered.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.db.DataBaseHelper;

import cydelor.group.message.MBAddFriendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** The conversations tab (chats and friend requests), and accepting a request. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

	/**
	 * As a public rule field, JUnit wraps every test in the storage that SandboxStorage sets up.
	 */
	@Rule
	public SandboxStorage storage = new SandboxStorage();


	/**
	 * openMessages sets these, and aFriendRequestIsAccepted reads them afterwards; the push test
	 * never calls openMessages, so there they stay null.
	 */
	private State.User me, fay, ray;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
	}

	/** Fay wrote to me and Ray asked to be my friend while I was away; I open the messages tab. */
	private ListView openMessages(String prefix) throws Exception {
		State st = LocalServer.state();
		// Logins and the two friends' names all end in the prefix, so each test passes its own
		// prefix and its users differ from those of any other test.
		me = st.addUser(prefix + "1", "pw1", "Me");
		fay = st.addUser(prefix + "2", "pw1", "Fay " + prefix);
		ray = st.addUser(prefix + "3", "pw1", "Ray " + prefix);
		State.ChatMsg m = new State.ChatMsg();
		m.id = "c" + prefix;
		m.from = fay.uid;
		m.to = me.uid;
		m.msg = "See you at the station";
		// The chat is dated one minute before the friend request: with now at t seconds, the chat
		// is at t - 60 and the request at t, so the request is the newer of the two rows.
		m.time = System.currentTimeMillis() / 1000 - 60;
		st.chats.add(m);
		State.FriendRequest fr = new State.FriendRequest();
		fr.from = ray.uid;
		fr.to = me.uid;
		fr.time = System.currentTimeMillis() / 1000;
		st.friendRequests.add(fr);
		Jobs.loggedIn(me, "pw1");

		MyFriendActivity hub = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		hub.findViewById(R.id.tv_message_title).performClick();
		final ListView list = (ListView) hub.findViewById(R.id.listview_message);
		Jobs.waitFor(() -> list.getAdapter().getCount() >= 3); // two rows and the footer
		// The list has no child views to read until Robolectric lays out the adapter's rows.
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * Scans only laid-out children and needs an exact name match; if nothing matches, the
	 * AssertionError carries the name that was sought.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.text_uname);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aChatAndAFriendRequestAreListedNewestFirst() throws Exception {
		ListView list = openMessages("1392227000");

		// Ray's request is row 0 because its time is 60 seconds later than Fay's chat, and a
		// request row shows fixed text instead of a message body.
		assertEquals("Ray 1392227000", text(list.getChildAt(0), R.id.text_uname));
		assertEquals("请求添加你为好友", text(list.getChildAt(0), R.id.text_message));
		assertEquals("See you at the station", text(row(list, "Fay 1392227000"), R.id.text_message));
		// The store reached through getRecentDBManager holds exactly one entry here, while the
		// list shows two rows.
		assertEquals(1, DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRecentDBManager().getAll().size());
	}

	@Test
	public void aFriendRequestIsAccepted() throws Exception {
		ListView list = openMessages("1392227001");
		View request = row(list, "Ray 1392227001");
		// The click uses the row's own child index; the activity it starts is taken by
		// Jobs.nextStarted and opened by Jobs.open as the new-friends screen.
		list.performItemClick(request, list.indexOfChild(request), 0);
		MBAddFriendActivity screen = Jobs.open(Jobs.nextStarted());
		ListView requests = (ListView) screen.findViewById(R.id.list_newfriend);
		shadowOf(requests).populateItems();

		// Presses verify on the first request row; the test then polls until a toast appears
		// rather than reading it at once.
		requests.getChildAt(0).findViewById(R.id.button_verify).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals("添加成功", Jobs.toastText());
		// Checks the server side: the seeded user's friend list on LocalServer now holds Ray.
		assertTrue(LocalServer.state().user(me.uid).friends.contains(ray.uid));
		// Lays the rows out again so the first row reflects the accepted state before text_added
		// is read.
		shadowOf(requests).populateItems();
		assertEquals(View.VISIBLE, requests.getChildAt(0).findViewById(R.id.text_added).getVisibility());
		// Once the request is accepted, the local new-friend record for Ray has verify set to 0.
		assertEquals(0, DataBaseHelper.getInstance(screen).getNewFriendDBManager().getOneById(ray.uid).verify);
	}

	@Test
	public void aPushAfterTheFriendsScreenIsClosedIsNoLongerItsConcern() {
		ActivityController<MyFriendActivity> hub = Robolectric.buildActivity(MyFriendActivity.class).setup();
		// The whole teardown runs before any broadcast is sent.
		hub.pause().stop().destroy(); // the user left the friends screen

		Intent push = new Intent("ctbnewnet_push_messagebox").putExtra("type", 1); // as the push service sends it
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Delivers the queued broadcast on the main looper before registrations are inspected.
		ShadowLooper.idleMainLooper();

		// Passes only if the destroyed hub's baseBroadcastReceiver is not among the receivers for
		// this intent.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push).contains(hub.get().baseBroadcastReceiver));
	}
}
