/*
 * Opens UserAutopiaActivity for another user, given by uid and name extras, and checks it against
 * the local server. The tests wait until the user's reports fill the list and the friend button
 * has text. They then add a friend, or open a report and hand back a result as its chat screen
 * would. rows unwraps the header adapter so row positions match the reports.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Another user's space: their reports, and a friend request. */
@RunWith(RobolectricTestRunner.class)
public class UserAutopiaActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * With header views the list's adapter is a HeaderViewListAdapter; the wrapped adapter is
	 * taken so index 0 is the first report, not a header.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void theirReportsAreShownAndAFriendRequestGoesToThem() throws Exception {
		final State.User other = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Other Driver");
		LocalServer.state().addPoint(other.uid, 1, 39.91, 116.41, "Police check ahead");
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Visitor");
		Jobs.loggedIn(me, "secret1");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UserAutopiaActivity.class)
				.putExtra(UserAutopiaActivity.OTHET_UID, other.uid)
				.putExtra(UserAutopiaActivity.OTHET_UNAME, "Other Driver");

		UserAutopiaActivity a = Robolectric.buildActivity(UserAutopiaActivity.class, open).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_other_zone_events);
		final TextView friendButton = (TextView) a.findViewById(R.id.user_autopia_haoyou_ll_text);
		// Three loads must finish: the adapter set, at least one report, and the friend button's
		// label.
		Jobs.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0 && friendButton.length() > 0);

		assertEquals("Police check ahead", ((TextView) rows(list).getView(0, null, list)
				.findViewById(R.id.event_item_content)).getText().toString());
		// The click goes to the layout around the label; requested then polls the server's friend
		// requests.
		a.findViewById(R.id.user_autopia_haoyou_ll).performClick(); // "add friend"
		Jobs.waitFor(() -> requested(me, other));
		assertTrue(requested(me, other));
	}

	@Test
	public void aCommentAddedFromTheirSecondReportCountsOnThatReport() throws Exception {
		final State.User other = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Other Driver");
		LocalServer.state().addPoint(other.uid, 1, 39.91, 116.41, "Police check ahead");
		LocalServer.state().addPoint(other.uid, 1, 39.92, 116.42, "Road works");
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Visitor");
		Jobs.loggedIn(me, "secret1");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UserAutopiaActivity.class)
				.putExtra(UserAutopiaActivity.OTHET_UID, other.uid)
				.putExtra(UserAutopiaActivity.OTHET_UNAME, "Other Driver");
		UserAutopiaActivity a = Robolectric.buildActivity(UserAutopiaActivity.class, open).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_other_zone_events);
		Jobs.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 1);

		// The row view is built from the unwrapped adapter, so position 1 is the second report,
		// and no button inside the row receives the click.
		list.performItemClick(rows(list).getView(1, null, list), 1, 1); // the row, not its buttons
		Intent chat = shadowOf(a).getNextStartedActivityForResult().intent;
		// The result is fed back to the activity as its started chat screen would send it, with a
		// message count of 1.
		shadowOf(a).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("msgsnum", 1));

		// The count lands only on the report that was opened; report 0 keeps 0.
		assertEquals(1, ((EventInfo) rows(list).getItem(1)).msg);
		assertEquals(0, ((EventInfo) rows(list).getItem(0)).msg);
	}

	private static boolean requested(State.User from, State.User to) {
		// Iterates while holding the state object's lock, so code that locks the same object
		// cannot change the list during the loop.
		synchronized (LocalServer.state()) {
			for (State.FriendRequest r : LocalServer.state().friendRequests) {
				// A request counts only in the from-to direction; one from the other user would
				// not match.
				if (r.from.equals(from.uid) && r.to.equals(to.uid)) {
					return true;
				}
			}
		}
		return false;
	}
}
