/*
 * Drives the screen that shows another user's car-life posts against the in-process LocalServer.
 * setUp creates a viewer and a driver and signs the viewer in. open() launches the activity with
 * the driver's uid as an int extra. The first test checks that both posts load, that the header
 * shows the newer one, and that the right button makes the viewer follow the driver. The second
 * test checks paging: twenty rows and a footer row at first, the last five loaded from that footer
 * (which then goes away), and a pull-down gesture that brings back the first page and the footer.
 */
package cn.velnovex.edog.function.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Another driver's car life, page by page, and following them. */
@RunWith(RobolectricTestRunner.class)
public class NewCarLifeOtherDetailActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;
	private State.User driver;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Viewer");
		driver = LocalServer.state().addUser(Jobs.newPhone(), "secret2", "Driver");
		Jobs.loggedIn(me, "secret1");
	}

	private NewCarLifeOtherDetailActivity open() {
		// The server state holds uid as a string but the screen is given an int extra, so it is
		// parsed here; a non-numeric uid would throw NumberFormatException before the screen
		// opens.
		Intent i = new Intent().putExtra("uid", Integer.parseInt(driver.uid));
		return SandboxStorage.closeAtEnd(Robolectric.buildActivity(NewCarLifeOtherDetailActivity.class, i).setup());
	}

	@Test
	public void theDriversPostsShowAndTheViewerFollowsThem() throws Exception {
		LocalServer.state().addPoint(driver.uid, 0, 39.90, 116.39, "Morning jam");
		LocalServer.state().addPoint(driver.uid, 0, 39.91, 116.40, "Clear roads now");
		NewCarLifeOtherDetailActivity a = open();
		// Posts arrive asynchronously, so the test polls until both are in the list rather than
		// asserting right after setup.
		Jobs.waitFor(() -> a.items.size() == 2);
		// The header carries the post added last, so the newest post is the one shown on top.
		assertEquals("Clear roads now",
				((TextView) a.findViewById(R.id.carlife_detail_header_txtDescription)).getText().toString());

		a.getRightButton().performClick();
		Jobs.waitFor(() -> a.isFollowing);
		assertTrue(me.friends.contains(driver.uid));
	}

	@Test
	public void furtherPagesComeFromTheMoreRowUntilNoneAreLeftAndAPullReloadsTheFirst() throws Exception {
		for (int i = 0; i < 25; i++) {
			LocalServer.state().addPoint(driver.uid, 0, 39.90, 116.39, "Post " + i);
		}
		NewCarLifeOtherDetailActivity a = open();
		// With 25 posts on the server only 20 arrive at first, so one page holds 20, and the
		// single footer is the row that asks for more.
		Jobs.waitFor(() -> a.items.size() == 20);
		ListView list = (ListView) a.findViewById(R.id.CarLifePullListViewId);
		assertEquals(1, list.getFooterViewsCount());

		list.setSelection(list.getCount() - 1); // the "more" row comes into view
		Jobs.waitFor(() -> a.items.size() == 25);
		// The remaining 25 - 20 = 5 posts arrive, and with nothing left to load the footer is
		// removed.
		assertEquals(0, list.getFooterViewsCount());

		// back at the top, the user pulls the list down and lets go: the first page again
		list.smoothScrollToPosition(0);
		Jobs.waitFor(() -> list.getFirstVisiblePosition() == 0);
		// The gesture is down at y=100, moves to 200 and then 400, and up at 400, all at x=100: a
		// 300-pixel drag downward while the first row is in view.
		for (int[] t : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, t[0], 100, t[1], 0));
		}
		// The reload replaces all 25 rows with the 20 of the first page, and the footer returns
		// because more posts are again available.
		Jobs.waitFor(() -> a.items.size() == 20);
		assertEquals(1, list.getFooterViewsCount());
	}
}
