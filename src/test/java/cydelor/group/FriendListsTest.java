/*
 * Covers the friends hub's all-friends and recommend tabs and the sliding tab cursor, under
 * Robolectric with users seeded on the local server. openTab builds the hub and taps a tab title.
 * shown lays out the list and reads each row as a name, or as a header letter when the row is a
 * plain TextView. Two tests first tap a tab while nobody is logged in, then log in and pause and
 * resume the hub; they check that the tab then loads its content. The last test runs the cursor's
 * slide animation to its final frame and reads the horizontal offset.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.db.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.share.CursorImageView;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** All my friends A-Z; recommended drivers and a search for one. */
@RunWith(RobolectricTestRunner.class)
public class FriendListsTest {

	/**
	 * JUnit applies this public rule around every test, giving each one the storage that
	 * SandboxStorage prepares.
	 */
	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/** Opens the friends hub and taps one of its tabs. */
	private static MyFriendActivity openTab(int tabTitle) {
		MyFriendActivity hub = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		hub.findViewById(tabTitle).performClick();
		return hub;
	}

	/** The names the list shows, headers included, top to bottom. */
	private static List<String> shown(ListView list) {
		// populateItems runs on each call, so polling loops see the adapter's current contents
		// rather than an earlier layout.
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.text_uname);
			// A row without text_uname gives its own text if it is a TextView, which is how letter
			// headers such as A reach the result; any other row becomes ?, so an unexpected row
			// still shows in the compared string.
			out.add(name != null ? name.getText().toString() : row instanceof TextView ? ((TextView) row).getText().toString() : "?");
		}
		return out;
	}

	@Test
	public void myFriendsAreListedByLetterAndKept() throws Exception {
		State st = LocalServer.state();
		State.User me = st.addUser("13922290001", "pw1", "Me");
		for (String name : new String[] {"Bob", "ann"}) {
			// Friends get a null phone and password, and each friendship is recorded on both
			// users.
			State.User f = st.addUser(null, null, name);
			me.friends.add(f.uid);
			f.friends.add(me.uid);
		}
		Jobs.loggedIn(me, "pw1");

		MyFriendActivity hub = openTab(R.id.tv_all_friend_title);
		final ListView list = (ListView) hub.findViewById(R.id.listView_allfriend);
		// Four children are awaited: two letter headers and two names.
		Jobs.waitFor(() -> list.getAdapter().getCount() >= 4);

		// Rows are grouped by initial letter regardless of case. ann under A precedes Bob under B,
		// although plain string order would put Bob first, since 'B' (66) sorts before 'a' (97).
		assertEquals("[A, ann, B, Bob]", shown(list).toString());
		// Both friends are also written to the local friend store.
		assertEquals(2, DataBaseHelper.getInstance(hub).getFriendDBManager().getAll().size());
	}

	@Test
	public void aDriverIsFoundByName() throws Exception {
		State st = LocalServer.state();
		State.User me = st.addUser("13922290002", "pw1", "Me");
		st.addUser("13922290003", "pw1", "Quentin Quick");
		Jobs.loggedIn(me, "pw1");

		MyFriendActivity hub = openTab(R.id.tv_comment_friend_title);
		((EditText) hub.findViewById(R.id.myfriend_recommend_searchtext)).setText("quentin");
		// The query is lowercase while the stored name is not, so this passes only if the search
		// ignores case.
		hub.findViewById(R.id.myfriend_recommend_iv_search).performClick();
		final ListView list = (ListView) hub.findViewById(R.id.listView_recommend_friend);
		// shown lays the list out again on every poll, until the name appears.
		Jobs.waitFor(() -> shown(list).contains("Quentin Quick"));

		// Exactly one row results; the other user, named Me, does not match and is absent.
		assertEquals("[Quentin Quick]", shown(list).toString());
	}

	@Test
	public void aSearchWithoutMatchSaysSo() throws Exception {
		State.User me = LocalServer.state().addUser("13922290004", "pw1", "Me");
		Jobs.loggedIn(me, "pw1");

		MyFriendActivity hub = openTab(R.id.tv_comment_friend_title);
		((EditText) hub.findViewById(R.id.myfriend_recommend_searchtext)).setText("nobody-like-this");
		hub.findViewById(R.id.myfriend_recommend_iv_search).performClick();
		// change_friend is the no-match view; the test also expects the searched text to be echoed
		// into search_friend_content.
		final View noMatch = hub.findViewById(R.id.change_friend);
		Jobs.waitFor(() -> noMatch.getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, noMatch.getVisibility());
		assertEquals("nobody-like-this", ((TextView) hub.findViewById(R.id.search_friend_content)).getText().toString());
	}

	@Test
	public void afterLoggingInFromTheFriendsTabMyFriendsAreListed() throws Exception {
		State st = LocalServer.state();
		State.User me = st.addUser(Jobs.newPhone(), "pw1", "Me");
		State.User f = st.addUser(null, null, "Carl");
		me.friends.add(f.uid);
		f.friends.add(me.uid);
		ActivityController<MyFriendActivity> screen = Robolectric.buildActivity(MyFriendActivity.class).setup();
		screen.get().findViewById(R.id.tv_all_friend_title).performClick(); // the login prompt: nobody is logged in
		// This follows the tab tap made with no session and precedes the login, as in the ranking
		// test's matching step.
		SandboxStorage.quiet();

		Jobs.loggedIn(me, "pw1"); // as the login screen leaves the session
		screen.pause().resume(); // back from the login screen
		final ListView list = (ListView) screen.get().findViewById(R.id.listView_allfriend);
		// Two children are awaited: the C header and Carl.
		Jobs.waitFor(() -> list.getAdapter().getCount() >= 2);

		assertEquals("[C, Carl]", shown(list).toString());
		// The list's container must be visible, so after the login the tab shows its content
		// rather than the prompt.
		assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
	}

	@Test
	public void afterLoggingInFromTheRecommendTabDriversAreRecommended() throws Exception {
		State st = LocalServer.state();
		State.User me = st.addUser(Jobs.newPhone(), "pw1", "Me");
		st.addUser(Jobs.newPhone(), "pw1", "Rita Road");
		ActivityController<MyFriendActivity> screen = Robolectric.buildActivity(MyFriendActivity.class).setup();
		screen.get().findViewById(R.id.tv_comment_friend_title).performClick(); // the login prompt: nobody is logged in
		SandboxStorage.quiet();

		Jobs.loggedIn(me, "pw1"); // as the login screen leaves the session
		screen.pause().resume(); // back from the login screen
		final ListView list = (ListView) screen.get().findViewById(R.id.listView_recommend_friend);
		// Any count above zero passes; which drivers are recommended is not checked.
		Jobs.waitFor(() -> list.getAdapter().getCount() > 0);

		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
	}

	@Test
	public void theTabCursorSlidesUnderTheSecondOfTwoTabs() {
		// The cursor is built on the application context alone, outside any activity.
		CursorImageView cursor = new CursorImageView(RuntimeEnvironment.getApplication());
		cursor.onPageSelected(1); // the user swipes to the second tab
		Animation slide = cursor.getAnimation();
		// After initialize and a start time of 0, getTransformation at the animation's duration
		// yields its last frame.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(slide.getDuration(), end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// With two tabs, the second sits half a screen across, and the expected offset is
		// integer-divided. On a display 481 pixels wide that gives 240, so a final offset of 240.5
		// is still within the 0.5 tolerance.
		assertEquals(cursor.getResources().getDisplayMetrics().widthPixels / 2, m[Matrix.MTRANS_X], 0.5f);
	}
}
