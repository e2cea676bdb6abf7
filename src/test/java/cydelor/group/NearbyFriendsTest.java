/*
 * Tests the friends hub's nearby-drivers list against users placed on the map in LocalServer
 * state. openNearby adds a user and a neighbour, places the neighbour close to the session
 * position, opens MyFriendActivity and returns the neighbour's row, which the tests click for a
 * "didi", a filter or a chat. The session's filter fields are cleared before and after every test,
 * because they outlive a log-out and would hide drivers from other tests. Each test uses its own
 * phone numbers, so users from different tests stay apart.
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

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.point.GetNearUser;

import java.util.ArrayList;
import java.util.List;

import com.velnovex.db.chat.Recent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** The friends hub opens on the drivers nearby; "didi" one of them, or start a chat. */
@RunWith(RobolectricTestRunner.class)
public class NearbyFriendsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	/**
	 * Running both before and after each test keeps any filter from reaching the next test,
	 * whatever order the tests run in.
	 */
	@Before
	@After
	public void noFilter() {
		Jobs.setUp();
		// the filter outlives a log-out; start (and leave) without one
		CurrentUserData.getInstance().filterSex = null;
		CurrentUserData.getInstance().filterCarId = null;
		CurrentUserData.getInstance().filterCarName = null;
	}

	private State.User me, near;

	/** Opens the hub as a new user, with another new driver close by; returns that driver's row. */
	private View openNearby(String myPhone, String theirPhone) throws Exception {
		me = LocalServer.state().addUser(myPhone, "pw1", "Me");
		near = LocalServer.state().addUser(theirPhone, "pw1", "Neighbour " + theirPhone);
		// The neighbour's position on the server; the session position set below is only fractions
		// of a thousandth of a degree away.
		LocalServer.state().placeUser(near.uid, 29.5632, 106.5519); // a spot no other test uses
		Jobs.loggedIn(me, "pw1");
		// The hub searches around the session's position, so it is set after login and before the
		// screen opens.
		CurrentUserData.getInstance().currentLat = 29.5630;
		CurrentUserData.getInstance().currentLng = 106.5516;
		MyFriendActivity hub = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		final ListView list = (ListView) hub.findViewById(R.id.listview_near_carfriends);
		Jobs.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null); // a row, not just the footer
		// populateItems lays out the list's children so getChildAt returns real rows.
		shadowOf(list).populateItems();
		// Other drivers may also be listed, so the row is found by the neighbour's nickname, not
		// by its position.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.nearfriend_name);
			if (name != null && name.getText().toString().equals(near.nick)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("the driver nearby is not listed");
	}

	@Test
	public void aDriverNearbyIsListedAndGetsADidi() throws Exception {
		View row = openNearby("13922250001", "13922250002");

		row.findViewById(R.id.near_friend_didi).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(row.getContext().getString(R.string.bibi_success), Jobs.toastText());
		// The first chat message addressed to the neighbour must come from the user, with type 2.
		State.ChatMsg didi = LocalServer.state().chatsTo(near.uid).get(0);
		assertEquals(me.uid, didi.from);
		assertEquals(2, didi.type);
	}

	@Test
	public void theGenderFilterKeepsOnlyThoseDrivers() throws Exception {
		// The neighbour keeps the default gender, so a male-only filter should drop them.
		View row = openNearby("13922250005", "13922250006"); // a woman
		State.User max = LocalServer.state().addUser("13922250007", "pw1", "Max 13922250007");
		// Max is male and placed even closer, so he appears once the filter is on.
		max.gender = "1";
		LocalServer.state().placeUser(max.uid, 29.5631, 106.5517);
		// The row's context is the hub activity that built it.
		MyFriendActivity hub = (MyFriendActivity) row.getContext();

		hub.findViewById(R.id.ib_new_right_titlebar).performClick();
		// The filter screen is started for a result, and that intent is used to return the choice.
		Intent filter = shadowOf(hub).getNextStartedActivityForResult().intent;
		NearFriendFilterActivity f = Robolectric.buildActivity(NearFriendFilterActivity.class, filter).setup().get();
		f.findViewById(R.id.layout_gender_filter).performClick();
		f.findViewById(R.id.btn_select_male).performClick();
		f.findViewById(R.id.btn_filter_ok).performClick();
		// The filter screen's result is handed back to the hub, which reloads the list.
		shadowOf(hub).receiveResult(filter, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		final ListView list = (ListView) hub.findViewById(R.id.listview_near_carfriends);
		Jobs.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The footer position has a null item and is skipped.
			if (item != null) {
				names.add(((GetNearUser.NearUserInfo) item).nick_name);
			}
		}
		assertTrue(names.contains("Max 13922250007"));
		assertFalse(names.contains(near.nick));
		// The filter choice is also stored in the session, which is why it is cleared around every
		// test.
		assertEquals("1", CurrentUserData.getInstance().filterSex);
	}

	@Test
	public void theChatButtonOpensAChatWithThatDriver() throws Exception {
		View row = openNearby("13922250003", "13922250004");

		row.findViewById(R.id.near_friend_message).performClick();
		Intent chat = Jobs.nextStarted();

		assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with a Recent whose sender uid is the neighbour.
		assertEquals(near.uid, ((Recent) chat.getSerializableExtra("recent")).getFromuid());
	}
}
