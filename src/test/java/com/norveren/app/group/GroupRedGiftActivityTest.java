/*
 * Opens GroupRedGiftActivity for a fixed pair of city codes and reads which of its three result
 * panels shows. It also counts the user's draws stored on LocalServer. The tests cover a first
 * draw, a second visit on the same day, and a failed draw retried after logging in.
 */
package com.norveren.app.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

/** The red gift of a route, drawn once a day. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedGiftActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() {
		Jobs.setUp();
		me = LocalServer.state().addUser("1362" + System.nanoTime() % 1000000, "pw", "Me");
	}

	private static GroupRedGiftActivity open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupRedGiftActivity.class);
		i.putExtra("start_city_code", "110000");
		i.putExtra("end_city_code", "310000");
		final GroupRedGiftActivity a = Robolectric.buildActivity(GroupRedGiftActivity.class, i).setup().get();
		// The draw runs in the background, and a visible panel means it has finished.
		Jobs.waitFor(() -> shown(a) != 0);
		return a;
	}

	/** Which of the three panels shows (0 while loading). */
	private static int shown(GroupRedGiftActivity a) {
		// Checks the panels in this order and returns the first visible id.
		for (int id : new int[] {R.id.ll_red_detail, R.id.ll_red_none, R.id.ll_red_get_fail}) {
			if (a.findViewById(id).getVisibility() == View.VISIBLE) {
				return id;
			}
		}
		return 0;
	}

	@Test
	public void theGiftIsShownOnceThenNotAgainTheSameDay() throws Exception {
		Jobs.loggedIn(me, "pw");
		GroupRedGiftActivity a = open();
		assertEquals(R.id.ll_red_detail, shown(a));
		assertEquals(1, drawsOf(me));
		a.findViewById(R.id.redgift_share).performClick(); // no QQ, Weibo or all-SNS target here
		// The share button opens a popup window, read here through Robolectric's shadow of the
		// application.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, panel.findViewById(R.id.button_share_menu_sns).getVisibility());

		// A second open on the same day shows the none panel and records no new draw.
		assertEquals(R.id.ll_red_none, shown(open()));
		assertEquals(1, drawsOf(me));
	}

	@Test
	public void aFailedDrawOffersToTryAgain() throws Exception {
		final GroupRedGiftActivity a = open(); // nobody logged in: the server knows no such user
		assertEquals(R.id.ll_red_get_fail, shown(a));

		Jobs.loggedIn(me, "pw");
		// The retry button repeats the draw, which now succeeds for the logged-in user.
		a.findViewById(R.id.btn_again_once).performClick();
		Jobs.waitFor(() -> shown(a) == R.id.ll_red_detail);
		assertEquals(R.id.ll_red_detail, shown(a));
	}

	/**
	 * Each draw key starts with a uid and a '|' separator; every key matching this user counts as
	 * one draw.
	 */
	private static int drawsOf(State.User u) {
		int n = 0;
		synchronized (LocalServer.state()) {
			for (String key : LocalServer.state().lotteryDraws.keySet()) {
				n += key.startsWith(u.uid + "|") ? 1 : 0;
			}
		}
		return n;
	}
}
