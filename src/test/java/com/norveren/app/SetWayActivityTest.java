/*
 * Tests the travel-together flow, where the user picks start and end cities, opens the group list
 * for that route, and joins a group chat. Each test logs in a fresh user on the local server.
 * chooseCity answers the city picker by feeding its result back to the calling screen by hand.
 * Joins are checked by reading LocalServer's state directly.
 */
package com.norveren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.group.ChatNewActivity;
import com.norveren.app.main.ChatGroupSelectActivity;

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
import cydelor.group.SetCityActivity;
import localserver.LocalServer;
import localserver.State;

/** Travel together: choose the cities, see the groups of the route, join, chat. */
@RunWith(RobolectricTestRunner.class)
public class SetWayActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// The number ends in the last six digits of nanoTime, so users added by different tests
		// get different numbers; a value ending in 123456 gives 1363123456.
		me = LocalServer.state().addUser("1363" + System.nanoTime() % 1000000, "pw", "Me");
		Jobs.loggedIn(me, "pw");
	}

	/** Taps a row, picks the city at position in the picker, and hands the answer back. */
	private static void chooseCity(SetWayActivity way, int row, int position) throws Exception {
		way.findViewById(row).performClick();
		// The picker is started for a result, so the start is queued both on the activity and on
		// the application.
		Intent ask = shadowOf(way).getNextStartedActivityForResult().intent;
		// This removes the start from the application's queue, where a later check for started
		// screens would otherwise find it.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start
		assertEquals(SetCityActivity.class.getName(), ask.getComponent().getClassName());
		SetCityActivity picker = Jobs.open(ask);
		ListView list = (ListView) picker.findViewById(R.id.friends_display);
		// Clicking the built row at the given position selects that city, and the picker sets its
		// result.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The picker's result code and intent are delivered to the calling screen as if the picker
		// had closed.
		shadowOf(way).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theRouteLeadsToItsGroupAndIntoTheGroupChat() throws Exception {
		SetWayActivity way = Robolectric.buildActivity(SetWayActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER); // the start: where the phone is
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) way.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The waits run until the start row's placeholder text changes, meaning the simulated fix
		// has been handled.
		Jobs.waitFor(() -> !"定位中".equals(text(way, R.id.set_way_text_self_location)));
		chooseCity(way, R.id.set_way_rl_target, 1); // hot cities: 北京, then 上海
		assertEquals("北京市", text(way, R.id.set_way_text_self_location)); // as the location SDK names it
		assertEquals("上海", text(way, R.id.set_way_text_target));

		way.findViewById(R.id.set_way_goto_find_together).performClick();
		// The next started intent is built into the group list, and the wait covers loading until
		// its scroll view shows.
		final ChatGroupSelectActivity groups = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> groups.findViewById(R.id.id_chat_group_select_sv).getVisibility() == View.VISIBLE);
		assertEquals("北京 - 上海", text(groups, R.id.id_tv_mine_group_name));

		groups.findViewById(R.id.id_same_route_group_main).performClick();
		Intent chat = Jobs.nextStarted();
		assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
		State.Group joined = null;
		// The scan holds the state object's monitor. If the user is in several groups the last
		// match wins; if in none, joined stays null and the next line fails.
		synchronized (LocalServer.state()) {
			for (State.Group g : LocalServer.state().groups) {
				if (g.members.containsKey(me.uid)) {
					joined = g;
				}
			}
		}
		// The joined group must carry the route's start and end codes, and its chat id is what the
		// chat screen receives.
		assertEquals("110000", joined.startCode);
		assertEquals("310000", joined.endCode);
		assertEquals(joined.txGroupId, chat.getStringExtra("groupIDByIm"));

		ChatNewActivity room = Jobs.open(chat);
		assertEquals("北京 - 上海", text(room, R.id.chat_title));
	}

	@Test
	public void bothCitiesAreNeededAndMustDiffer() throws Exception {
		SetWayActivity way = Robolectric.buildActivity(SetWayActivity.class).setup().get();
		way.findViewById(R.id.set_way_goto_find_together).performClick();
		// Each missing or repeated city gives its own toast, checked in the order start, end, then
		// sameness.
		assertEquals("请设置起终点城市", Jobs.toastText());

		chooseCity(way, R.id.set_way_rl_self_location, 0);
		way.findViewById(R.id.set_way_goto_find_together).performClick();
		assertEquals("请设置终点城市", Jobs.toastText());

		// Position 0 on both rows picks the same city, which triggers the last check.
		chooseCity(way, R.id.set_way_rl_target, 0);
		way.findViewById(R.id.set_way_goto_find_together).performClick();
		assertEquals("起终点城市相同，请重新设置", Jobs.toastText());
		Intent started;
		// Draining the queue proves that only city pickers were started and the group list never
		// was.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertEquals(SetCityActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void theLastRouteIsOfferedAgain() throws Exception {
		SetWayActivity way = Robolectric.buildActivity(SetWayActivity.class).setup().get();
		chooseCity(way, R.id.set_way_rl_self_location, 0);
		chooseCity(way, R.id.set_way_rl_target, 1);
		way.findViewById(R.id.set_way_goto_find_together).performClick();
		assertEquals(ChatGroupSelectActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());

		// A new screen shows the cities from the last search, so the last route must have been
		// saved.
		SetWayActivity again = Robolectric.buildActivity(SetWayActivity.class).setup().get();
		assertEquals("北京", text(again, R.id.set_way_text_self_location));
		assertEquals("上海", text(again, R.id.set_way_text_target));
	}
}
