/*
 * Opens ChatGroupSelectActivity for a route with fresh city codes. It checks the route's own group
 * header and the list of other groups sharing its start or end, all served by LocalServer.
 * Choosing a group must start ChatNewActivity with the IM group id and a gpsActive flag, and must
 * join the user on the server. A failed join must take the SearchProgressDialog away.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.group.ChatNewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.dialog.SearchProgressDialog;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The travel groups' list: the route's own group, and the groups sharing its start or end. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupSelectActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;
	private String from, to;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// Five digits of nanoTime make the city codes unique per test, e.g. n = 12345 gives from
		// "912345" and to "812345", so groups left by other tests do not show here.
		long n = System.nanoTime() % 100000;
		me = LocalServer.state().addUser("1366" + n, "pw", "Me");
		Jobs.loggedIn(me, "pw");
		from = "9" + n;
		to = "8" + n;
	}

	private ChatGroupSelectActivity open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatGroupSelectActivity.class);
		i.putExtra("start_place", "甲");
		i.putExtra("end_place", "乙");
		i.putExtra("start_city_code", from);
		i.putExtra("end_city_code", to);
		final ChatGroupSelectActivity a = Robolectric.buildActivity(ChatGroupSelectActivity.class, i).setup().get();
		// The scroll view becomes visible only after the groups have loaded.
		Jobs.waitFor(() -> a.findViewById(R.id.id_chat_group_select_sv).getVisibility() == View.VISIBLE);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aGroupSharingTheStartIsListedAndCanBeJoined() throws Exception {
		State.Group big = new State.Group();
		big.groupId = "big" + from;
		big.txGroupId = "tx-big" + from;
		big.startCode = from;
		// "7" + to differs from the route's end, so this group shares only the start and appears
		// among the other groups.
		big.endCode = "7" + to;
		big.name = "甲 - 丙";
		big.abbreviation = "甲丙";
		// 120 members make the label read 120人同路 and show the rank icon.
		for (int i = 0; i < 120; i++) {
			big.members.put("someone" + i, "1");
		}
		synchronized (LocalServer.state()) {
			LocalServer.state().groups.add(big);
		}

		ChatGroupSelectActivity a = open();
		assertEquals("甲 - 乙", text(a.getWindow().getDecorView(), R.id.id_tv_mine_group_name));
		ListView same = (ListView) a.findViewById(R.id.id_same_route_group_list);
		assertEquals(1, same.getAdapter().getCount());
		View row = same.getAdapter().getView(0, null, same);
		assertEquals("甲 - 丙", text(row, R.id.id_tv_mine_group_name));
		assertEquals("120人同路", text(row, R.id.id_tv_mine_group_num));
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_iv_rank).getVisibility()); // 100 or more

		same.performItemClick(row, 0, 0);
		Intent chat = Jobs.nextStarted();
		assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(big.txGroupId, chat.getStringExtra("groupIDByIm"));
		assertEquals("N", chat.getStringExtra("gpsActive")); // not the route's own group
		// Joining adds the user to the group's members on the server.
		assertTrue(big.members.containsKey(me.uid));
	}

	@Test
	public void aMemberComesBackIntoHisRoutesGroup() throws Exception {
		// Two visits: the route's own group must give gpsActive "Y" on the first entry and again
		// on the second, after the first one's join.
		for (int visit = 0; visit < 2; visit++) {
			ChatGroupSelectActivity a = open();
			a.findViewById(R.id.id_same_route_group_main).performClick();
			Intent chat = Jobs.nextStarted();
			assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("Y", chat.getStringExtra("gpsActive"));
		}
	}

	@Test
	public void withoutOtherGroupsThePlaceholderShows() throws Exception {
		ChatGroupSelectActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.id_same_route_group_list).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_chat_group_same_route_no_persion_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.id_tv_mine_group_num).getVisibility()); // nobody in it yet
	}

	@Test
	public void aFailedJoinTakesTheLoadingDialogAway() throws Exception {
		ChatGroupSelectActivity a = open();
		synchronized (LocalServer.state()) {
			LocalServer.state().groups.clear(); // the route's group is gone when the user joins
		}
		a.findViewById(R.id.id_same_route_group_main).performClick();
		// The server rejects the join with 参数非法 (invalid parameter), and the progress dialog shown
		// for the join must be gone afterwards.
		Jobs.waitFor(() -> "参数非法".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(SearchProgressDialog.isShowing());
	}
}
