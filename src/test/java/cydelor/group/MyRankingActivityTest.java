/*
 * Tests the ranking screen's friends page, its recovery after a login from the prompt, and the tab
 * strips of the level and gold ranking views. page waits until the ViewPager's fragment at an
 * index exists and has a view, then returns its ranking ListView. rows strips any header or footer
 * wrapping, so counts and positions refer to ranked rows only. name renders one row through that
 * adapter and reads its name. inviteFromFooter clicks the last wrapped position and reports which
 * activity was started.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.velnovex.edog.myautopia.MyRankingLevel;
import cn.velnovex.edog.myautopia.MyRankingMoney;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Rankings (friends, today, week, all) and inviting friends from them. */
@RunWith(RobolectricTestRunner.class)
public class MyRankingActivityTest {

	/**
	 * JUnit applies this public rule around each test, using the storage that SandboxStorage
	 * provides.
	 */
	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	private static ListView page(final MyRankingActivity a, int index) throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.my_autopia_container);
		// This is the tag format that FragmentPagerAdapter gives its page fragments,
		// android:switcher:<pager id>:<position>, so a page can be found without reaching into the
		// pager's adapter.
		final String tag = "android:switcher:" + pager.getId() + ":" + index;
		// The fragment's view is awaited as well, because the list is looked up inside it.
		Jobs.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return (ListView) f.getView().findViewById(R.id.relative_ranking_lv);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with a header or footer wraps its adapter in HeaderViewListAdapter.
		// Unwrapping leaves out the invite footer, so three ranked people count as 3, not 4.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String name(ListView list, int row) {
		// A null convertView makes the adapter inflate a fresh row, so this works whether or not
		// the list has been laid out.
		return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.rank_uname)).getText().toString();
	}

	@Test
	public void myFriendsAreRankedAboveAndBelowMeAndICanInviteMore() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Middle Driver");
		State.User ahead = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Fast Friend");
		State.User behind = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Slow Friend");
		// Experience of 900000, 800000 and 0 fixes the expected order from the top: Fast Friend,
		// Middle Driver, Slow Friend.
		ahead.experience = 900000;
		me.experience = 800000;
		behind.experience = 0;
		me.friends.add(ahead.uid);
		me.friends.add(behind.uid);
		Jobs.loggedIn(me, "secret1");

		MyRankingActivity a = Robolectric.buildActivity(MyRankingActivity.class).setup().get();
		final ListView friends = page(a, 0);
		// Three ranked rows are awaited: both friends plus the logged-in user.
		Jobs.waitFor(() -> friends.getAdapter() != null && rows(friends).getCount() == 3);

		assertEquals("Fast Friend", name(friends, 0));
		assertEquals("Middle Driver", name(friends, 1));
		assertEquals("Slow Friend", name(friends, 2));
		assertEquals(AddFriendActivity.class.getName(), inviteFromFooter(friends));
	}

	@Test
	public void afterLoggingInFromThePromptMyFriendsAreRanked() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Late Driver");
		State.User friend = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Early Friend");
		friend.experience = 900000;
		me.friends.add(friend.uid);
		ActivityController<MyRankingActivity> screen = Robolectric.buildActivity(MyRankingActivity.class).setup();
		final ListView friends = page(screen.get(), 0); // the login prompt: nobody is logged in
		SandboxStorage.quiet(); // the screen's start (its guest handshake) is done before the user logs in

		Jobs.loggedIn(me, "secret1"); // as the login screen leaves the session
		screen.pause().resume(); // back from the login screen
		// Two ranked rows: the friend, whose experience of 900000 puts them first, and the
		// logged-in user.
		Jobs.waitFor(() -> friends.getAdapter() != null && rows(friends).getCount() == 2);

		assertEquals("Early Friend", name(friends, 0));
		assertEquals("Late Driver", name(friends, 1));
		// The title is found through the list's parent and must show the logged-in user's name.
		View header = ((View) friends.getParent()).findViewById(R.id.relative_ranking_title_name);
		assertEquals("Late Driver", ((TextView) header).getText().toString());
	}

	@Test
	public void theLevelAndGoldTabStripsMarkTheTappedTab() {
		// Each strip is built with a null AttributeSet, then given four plain TextViews carrying
		// the tab ids before onFinishInflate runs.
		for (LinearLayout strip : new LinearLayout[] { new MyRankingLevel(RuntimeEnvironment.getApplication(), null),
				new MyRankingMoney(RuntimeEnvironment.getApplication(), null) }) {
			for (int id : new int[] { R.id.tv_rank_tab_first, R.id.tv_rank_tab_second, R.id.tv_rank_tab_third, R.id.tv_rank_tab_fourth }) {
				TextView tab = new TextView(strip.getContext());
				tab.setId(id);
				strip.addView(tab);
			}
			ReflectionHelpers.callInstanceMethod(strip, "onFinishInflate"); // as the inflater does once the tabs are in
			TextView second = (TextView) strip.findViewById(R.id.tv_rank_tab_second);
			((View.OnClickListener) strip).onClick(second);
			// The tapped tab must end at 14sp in pixels; for a scaledDensity of 1.5 that is 21 px,
			// compared within 0.01.
			assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, strip.getResources().getDisplayMetrics()),
					second.getTextSize(), 0.01f);
		}
	}

	/** Taps the invite row under the list and tells which screen opens. */
	private static String inviteFromFooter(ListView list) throws Exception {
		// The cast requires the list to have a header or footer; otherwise it throws
		// ClassCastException.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The invite row is the last position of the wrapped adapter, after every ranked row; a
		// fresh copy is rendered and clicked.
		a.getView(a.getCount() - 1, null, list).performClick();
		// Reports only the class name of the next started intent, for comparison with the expected
		// screen.
		return Jobs.nextStarted().getComponent().getClassName();
	}
}
