/*
 * Tests the nearby-drivers screen against a local server. open() seeds two users, places one
 * beside the logged-in user and waits until the list shows a row; rowOf() then finds a driver's
 * row by the nickname it displays. One test sends a didi from a row and opens that driver's
 * profile. The other sets a car filter through the filter screen's result, sees the empty page,
 * then lifts the filter and sees the driver again. Each test must call open() first, since it
 * fills the me and near fields.
 */
package com.norveren.app.nearfriend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.UserAutopiaActivity;
import localserver.LocalServer;
import localserver.State;

/** Drivers nearby on their own screen — one gets a "didi"; a filter nobody matches shows so. */
@RunWith(RobolectricTestRunner.class)
public class NearCarFriendActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Set by open(): me is the logged-in user, and near is the one expected in the list.
	 */
	private State.User me, near;

	/** I am logged in at a spot no other test uses, with a man driving close by; the screen lists him. */
	private NearCarFriendActivity open() throws Exception {
		me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		near = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Neighbour");
		near.gender = "1"; // the screen starts with the other gender than mine (0)
		// The two positions differ by 0.0002 degrees in both latitude and longitude, about 22 m
		// north and 19 m east, so near is roughly 30 m away.
		LocalServer.state().placeUser(near.uid, 30.6592, 104.0657);
		Jobs.loggedIn(me, "pw1");
		// The screen's own position is set in CurrentUserData after logging in, matching the spot
		// beside near.
		CurrentUserData.getInstance().currentLat = 30.6590;
		CurrentUserData.getInstance().currentLng = 104.0655;
		final NearCarFriendActivity screen = SandboxStorage.closeAtEnd(Robolectric.buildActivity(NearCarFriendActivity.class).setup());
		final ListView list = (ListView) screen.findViewById(R.id.listview_near_carfriends);
		Jobs.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null); // a row, not just the footer
		return screen;
	}

	/**
	 * Makes the list lay out its children with populateItems, then compares each child's
	 * nearfriend_name text with name. Only laid-out rows are searched, and a missing name fails
	 * the test with an AssertionError.
	 */
	private static View rowOf(NearCarFriendActivity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.listview_near_carfriends);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.nearfriend_name);
			if (shown != null && shown.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void aDriverNearbyIsListedAndGetsADidi() throws Exception {
		NearCarFriendActivity screen = open();
		View row = rowOf(screen, near.nick);

		row.findViewById(R.id.near_friend_didi).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(screen.getString(R.string.bibi_success), Jobs.toastText());
		// The didi is checked on the server side: the first chat stored for near must come from me
		// with type 2.
		State.ChatMsg didi = LocalServer.state().chatsTo(near.uid).get(0);
		assertEquals(me.uid, didi.from);
		assertEquals(2, didi.type);

		// Tapping the row itself, outside the didi button, must open the profile screen for near's
		// uid.
		row.findViewById(R.id.rl_myfriend_near_item).performClick();
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserAutopiaActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(near.uid, profile.getStringExtra("other_uid"));
	}

	@Test
	public void aFilterThatNobodyMatchesShowsTheEmptyPage() throws Exception {
		NearCarFriendActivity screen = open();

		// The right title button opens the filter screen for a result; the test answers it by hand
		// through receiveResult, so the filter screen is never built.
		screen.findViewById(R.id.imagebutton_right).performClick();
		Intent filter = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(cydelor.group.NearFriendFilterActivity.class.getName(), filter.getComponent().getClassName());
		// A car id that no user has, so the search returns nobody.
		Intent chosen = new Intent().putExtra("car_id", "no-such-car").putExtra("car_first_name", "Nothing");
		shadowOf(screen).receiveResult(filter, 5555, chosen);
		final ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.view_nearfriend_flipper);
		// Child 0 of the flipper is the empty page and child 1 the list; waiting on the flipper
		// lets the search finish first.
		Jobs.waitFor(() -> pages.getDisplayedChild() == 0);

		assertEquals(0, pages.getDisplayedChild());
		assertEquals(screen.getString(R.string.tv_nearfriend_no_condition_data),
				((TextView) screen.findViewById(R.id.textview_no_carfriends)).getText().toString());

		screen.findViewById(R.id.imagebutton_right).performClick(); // any car this time
		filter = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Empty extras lift the filter, so the list page comes back with near in it; rowOf fails
		// if he is missing.
		shadowOf(screen).receiveResult(filter, 5555, new Intent().putExtra("car_id", "").putExtra("car_first_name", ""));
		Jobs.waitFor(() -> pages.getDisplayedChild() == 1);
		assertEquals(1, pages.getDisplayedChild());
		rowOf(screen, near.nick);
	}
}
