/*
 * Follows topics from My data. The topic screen lists groups, and each group row holds a grid of
 * topics. tap clicks one cell of that grid. Four taps are accepted and a fifth shows the limit
 * notice. Saving writes the ids to the server and back into CurrentUserData.
 */
package cydelor.group.userinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyDataActivity;
import cydelor.group.R;
import localserver.LocalServer;
import localserver.State;

/** The topics I follow, four at most, from My data. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTopicActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/** Taps the topic at this place of the grid in this group's row. */
	private static void tap(ListView groups, int group, int topic) {
		// The row is taken from the adapter, not from the visible list. The click then goes to
		// that row's grid, with the topic index as both position and id.
		View row = groups.getAdapter().getView(group, null, groups);
		GridView grid = (GridView) row.findViewById(R.id.item_grid_topic);
		grid.performItemClick(grid.getAdapter().getView(topic, null, grid), topic, topic);
	}

	@Test
	public void fourTopicsAreSavedAndAFifthIsRefused() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Curious");
		Jobs.loggedIn(me, "secret1");

		MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		data.findViewById(R.id.rl_my_attentionTops).performClick();
		final AttentionTopicActivity a = Jobs.open(Jobs.nextStarted());
		final ListView groups = (ListView) a.findViewById(R.id.listview_topic);
		// All three groups must have loaded from the server before any tap.
		Jobs.waitFor(() -> groups.getAdapter().getCount() == 3);
		tap(groups, 0, 0);
		tap(groups, 0, 1);
		tap(groups, 1, 0);
		tap(groups, 1, 1);
		tap(groups, 2, 0); // the fifth
		// The fifth tap shows toast_show, a view inside the layout, rather than a toast.
		assertEquals(View.VISIBLE, a.findViewById(R.id.toast_show).getVisibility());

		// The right title button saves, and the screen finishes once the reply arrives.
		a.findViewById(R.id.imagebutton_right).performClick();
		Jobs.waitFor(() -> a.isFinishing());

		// "1,2,3,4" are the first two topics of the first two groups; the fifth tap left no id.
		assertEquals("1,2,3,4", me.topicIds);
		assertEquals("1,2,3,4", CurrentUserData.getInstance().topic_ids); // read back from the reply
	}
}
