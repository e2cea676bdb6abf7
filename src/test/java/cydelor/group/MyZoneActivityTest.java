/*
 * Tests the "my zone" screen against points reported by one user in LocalServer state. setUp adds
 * the user and one jam point, then logs in; firstRow waits for the asynchronously loaded list and
 * renders its first event. The tests delete that event through a confirm dialog, apply a chat
 * result to the second of two events, and share the event through the share panel, reading the
 * server's deleted flag, each event's msg count and the point's share count.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.net.protocal.model.point.GetEvents.EventInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.sharelogin.model.ShareWindowManager;
import localserver.LocalServer;
import localserver.State;

/** My reported events (list, delete), and one shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class MyZoneActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;
	/**
	 * The point every test reads from; the delete and share tests check its flags on the server.
	 */
	private State.Point jam;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// ShareWindowManager's "swm" is forgotten before each test, so the share test does not
		// start with what an earlier test left.
		Jobs.forget(ShareWindowManager.class, "swm");
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Reporter");
		// Type 1 point at 39.90, 116.40; its text is the content the first row must show.
		jam = LocalServer.state().addPoint(me.uid, 1, 39.90, 116.40, "A jam at the bridge");
		Jobs.loggedIn(me, "secret1");
	}

	private static View firstRow(final ListView list) throws Exception {
		// Events arrive after the screen starts, so the row is rendered only once the list has
		// one.
		Jobs.waitFor(() -> events(list).getCount() > 0);
		return events(list).getView(0, null, list);
	}

	private static ListAdapter events(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps a header/footer adapter so position 0 is the first event.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void myEventIsListedAndDeleted() throws Exception {
		MyZoneActivity a = Robolectric.buildActivity(MyZoneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview_zone_events);

		View row = firstRow(list);
		assertEquals("A jam at the bridge", ((TextView) row.findViewById(R.id.event_item_content)).getText().toString());
		row.findViewById(R.id.event_item_delete).performClick();
		// Deleting asks for confirmation first; only the dialog's confirm button sends the
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		Jobs.waitFor(() -> jam.deleted);
		assertTrue(jam.deleted);
	}

	@Test
	public void aCommentAddedFromTheSecondEventCountsOnThatEvent() throws Exception {
		// A second point is added before the screen opens, so the list loads two events.
		LocalServer.state().addPoint(me.uid, 1, 39.91, 116.41, "A jam at the tunnel");
		MyZoneActivity a = Robolectric.buildActivity(MyZoneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview_zone_events);
		Jobs.waitFor(() -> events(list).getCount() > 1);

		list.performItemClick(events(list).getView(1, null, list), 1, 1); // the row, not its buttons
		// The row click started the event's chat for a result; its intent is needed to return the
		// reply.
		Intent chat = shadowOf(a).getNextStartedActivityForResult().intent;
		// The reply reports one message, which the screen adds to that event.
		shadowOf(a).receiveResult(chat, Activity.RESULT_OK, new Intent()
				.putExtra("msgsnum", 1).putExtra("message", "Still there").putExtra("name", "Reporter"));

		// Only the event at position 1 gets the count, so the result is applied to the row that
		// was clicked and not the first.
		assertEquals(1, ((EventInfo) events(list).getItem(1)).msg);
		assertEquals(0, ((EventInfo) events(list).getItem(0)).msg);
	}

	@Test
	public void anEventSharedToAWeChatFriendCountsAsShared() throws Exception {
		MyZoneActivity a = Robolectric.buildActivity(MyZoneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview_zone_events);

		firstRow(list).findViewById(R.id.layout_shared_item).performClick();
		// The share panel is a popup window, found as the latest one shown by the application.
		View panel = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("WeChat Moments", ((TextView) panel.findViewById(R.id.button_share_menu_friend_zone)).getText().toString());
		// Shares to a WeChat friend rather than Moments.
		panel.findViewById(R.id.button_share_menu_weixin).performClick();
		Jobs.open(Jobs.nextStarted()); // WeChat reports the message sent
		// The share count rises on the server only after the WeChat screen has reported the
		// message sent.
		Jobs.waitFor(() -> jam.shares == 1);

		assertEquals(a.getString(R.string.common_share_success), Jobs.toastText());
		assertEquals(1, jam.shares);
	}
}
