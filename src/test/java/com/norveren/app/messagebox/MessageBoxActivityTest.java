/*
 * Checks what the message box's dynamics and messages pages show, running the screen against the
 * local server. Each test seeds the server's state with users, road reports, comments or chats,
 * logs in, and builds the activity through SandboxStorage.closeAtEnd. It then either pulls a list
 * down to make it refresh, or waits for a badge to turn visible. Because these results arrive
 * asynchronously, the tests poll with Jobs.waitFor. Pages are found by searching the ViewPager's
 * children for a view id, and each list is read through the adapter wrapped inside its
 * HeaderViewListAdapter.
 */
package com.norveren.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norveren.app.mapchat.ChatActivity;
import com.velnovex.db.DataBaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The message box — a friend's comment on my road report comes in as a dynamic and opens. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Set by openDynamics, openWithACommentOnMyReport or the test itself; chat() reads it, so it
	 * must be set before any chat is added.
	 */
	private State.User me;

	/** I am logged in and open the message box on its dynamics page. */
	private MessageBoxActivity openDynamics() throws Exception {
		me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		Jobs.loggedIn(me, "pw1");
		// setup() takes the activity to resumed, so its pager and pages exist before the swipe.
		MessageBoxActivity box = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MessageBoxActivity.class).setup());
		((ViewPager) box.findViewById(R.id.viewpager_msgbox)).setCurrentItem(1); // a swipe
		SandboxStorage.quiet();
		return box;
	}

	/** Pulls the dynamics list down and lets go: a refresh. */
	private static void pullDown(View pull) throws Exception {
		// All four events share the down time t and are 50 ms apart; the drag goes from y 10
		// through 300 to 900 and is released there, an 890 px pull.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 900, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/**
	 * Searches every page the pager currently holds for the id rather than indexing by position,
	 * and fails naming the id's resource entry if none has it.
	 */
	private static View page(MessageBoxActivity box, int id) {
		ViewPager pages = (ViewPager) box.findViewById(R.id.viewpager_msgbox);
		for (int i = 0; i < pages.getChildCount(); i++) {
			View found = pages.getChildAt(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no page holds " + box.getResources().getResourceEntryName(id));
	}

	@Test
	public void aCommentOnMyReportComesInAsADynamicAndOpens() throws Exception {
		State.User fay = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Fay");
		MessageBoxActivity box = openDynamics();
		// The report and its comment are added after the box has opened, so only the pull-down
		// refresh can bring them in.
		State.Point jam = LocalServer.state().addPoint(me.uid, 8, 39.91, 116.40, "Jam");
		jam.location = "East gate";
		State.Comment comment = new State.Comment();
		comment.mid = "1";
		comment.pid = jam.pid;
		comment.uid = fay.uid;
		comment.message = "Still there?";
		// Seconds since the epoch, the unit every server time in these tests uses.
		comment.time = System.currentTimeMillis() / 1000;
		jam.comments.add(comment);

		final ListView list = (ListView) page(box, R.id.listView_dynamic);
		// The touches go to the list's parent, the view that handles the pull.
		pullDown((View) list.getParent());
		final ListAdapter dynamics = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(); // the pull view's footer
		// Polls until the refresh has put exactly one dynamic into the adapter.
		Jobs.waitFor(() -> dynamics.getCount() == 1);

		View row = dynamics.getView(0, null, list);
		assertEquals("Fay", ((TextView) row.findViewById(R.id.text_uname)).getText().toString());
		assertEquals("Still there?", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
		assertEquals("East gate", ((TextView) row.findViewById(R.id.text_story_addr)).getText().toString());

		// The position is offset by the header count, so the click lands on the first data row.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(box).getNextStartedActivityForResult().intent;
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(jam.pid, chat.getStringExtra("pid"));
		// Opening the dynamic must leave no unread dynamics in the local database.
		assertEquals(0, DataBaseHelper.getInstance().getDynamicDBManager().getAllUnreadCount());
	}

	/** A chat from someone to me, waiting on the server. */
	private void chat(State.User from, String text, long time) {
		State.ChatMsg m = new State.ChatMsg();
		// The text doubles as the message id, so chats stay distinct only while their texts
		// differ.
		m.id = text;
		m.from = from.uid;
		m.to = me.uid;
		m.msg = text;
		m.time = time;
		LocalServer.state().chats.add(m);
	}

	@Test
	public void twoMessagesFetchedShowOnTheMessagesBadge() throws Exception {
		me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		State.User fay = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Fay");
		for (String text : new String[] {"Where are you?", "Call me"}) {
			chat(fay, text, System.currentTimeMillis() / 1000);
		}
		Jobs.loggedIn(me, "pw1");
		MessageBoxActivity box = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MessageBoxActivity.class).setup());
		final View badge = box.findViewById(R.id.om_message_num);
		Jobs.waitFor(() -> badge.getVisibility() == View.VISIBLE);

		// The badge keeps its number in a field named text, read here by reflection.
		assertEquals("2", ReflectionHelpers.getField(badge, "text"));
	}

	@Test
	public void aNewerChatWithAnApostropheIsStoredAndAddsToTheMessagesBadge() throws Exception {
		me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		State.User fay = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Fay O'Neil");
		// Sent a minute ago, so the chat added later at sent + 60 is the newer one.
		long sent = System.currentTimeMillis() / 1000 - 60;
		chat(fay, "Where are you?", sent);
		Jobs.loggedIn(me, "pw1");
		MessageBoxActivity box = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MessageBoxActivity.class).setup());
		final View badge = box.findViewById(R.id.om_message_num);
		Jobs.waitFor(() -> badge.getVisibility() == View.VISIBLE);

		chat(fay, "I'm at the rest stop", sent + 60);
		pullDown((View) page(box, R.id.listview_message).getParent());
		// Waits for the refresh to raise the badge from 1 to 2.
		Jobs.waitFor(() -> "2".equals(ReflectionHelpers.getField(badge, "text")));

		ListView list = (ListView) page(box, R.id.listview_message);
		ListAdapter chats = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(); // the pull view's footer
		// Both chats are from Fay and give one row, showing the newest text and a count of 2.
		assertEquals(1, chats.getCount());
		View row = chats.getView(0, null, list);
		assertEquals("Fay O'Neil", ((TextView) row.findViewById(R.id.text_uname)).getText().toString());
		assertEquals("I'm at the rest stop", ((TextView) row.findViewById(R.id.text_message)).getText().toString());
		assertEquals("2", ReflectionHelpers.getField(row.findViewById(R.id.text_msgnum), "text"));
		assertEquals("2", ReflectionHelpers.getField(badge, "text"));
	}

	/** A friend has commented on my road report; I log in and open the message box until its dynamics badge shows. */
	private MessageBoxActivity openWithACommentOnMyReport() throws Exception {
		me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		State.Point jam = LocalServer.state().addPoint(me.uid, 8, 39.91, 116.40, "Jam");
		State.Comment comment = new State.Comment();
		comment.pid = jam.pid;
		comment.uid = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Fay").uid;
		comment.message = "Still there?";
		comment.time = System.currentTimeMillis() / 1000;
		jam.comments.add(comment);
		Jobs.loggedIn(me, "pw1");
		MessageBoxActivity box = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MessageBoxActivity.class).setup());
		final View badge = box.findViewById(R.id.om_dynamic_num);
		// Returns only once the dynamics badge shows, meaning the fetch has completed.
		Jobs.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		return box;
	}

	@Test
	public void aCommentFetchedShowsOnTheDynamicsBadge() throws Exception {
		View badge = openWithACommentOnMyReport().findViewById(R.id.om_dynamic_num);

		assertEquals("1", ReflectionHelpers.getField(badge, "text"));
	}

	@Test
	public void whenEveryDynamicIsDeletedTheNextPushClearsTheDynamicsBadge() throws Exception {
		MessageBoxActivity box = openWithACommentOnMyReport();
		final View badge = box.findViewById(R.id.om_dynamic_num);
		SandboxStorage.quiet(); // the dynamics page's own fetch is in too

		// Clearing the local dynamics table and then sending the push broadcast makes the box
		// recount; the badge must become INVISIBLE, not GONE.
		DataBaseHelper.getInstance().getDynamicDBManager().deleteAll();
		box.sendBroadcast(new Intent("ctbnewnet_push_messagebox"));
		Jobs.waitFor(() -> badge.getVisibility() == View.INVISIBLE);

		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void withoutDynamicsTheEmptyPageShows() throws Exception {
		MessageBoxActivity box = openDynamics();

		// The list's parent's parent is the ViewFlipper; child 0 must be the one displayed when
		// there are no dynamics.
		assertEquals(0, ((ViewFlipper) page(box, R.id.listView_dynamic).getParent().getParent()).getDisplayedChild());
	}
}
