/*
 * Tests the My Autopia hub for a logged-in user and for a guest. For a user it checks the name and
 * the gold fetched from the server, the badge for a pending task, and the rankings tile. For a
 * guest it checks the login prompt and that tapping the avatar opens LoginActivity. Started
 * screens are read with Jobs.nextStarted, not opened.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.sharelogin.LoginActivity;
import localserver.LocalServer;
import localserver.State;

/** The My Autopia hub: my name, gold and tasks to receive, and the way to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class MyAutopiaActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void showsMyNameAndGoldAndOpensTheRankings() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Rich Driver");
		me.gold = 321;
		Jobs.loggedIn(me, "secret1");

		final MyAutopiaActivity a = Robolectric.buildActivity(MyAutopiaActivity.class).setup().get();
		// The gold arrives from the server, so the test waits until the text matches 321.
		Jobs.waitFor(() -> "321".contentEquals(((TextView) a.findViewById(R.id.tv_mygold)).getText()));

		assertEquals("321", ((TextView) a.findViewById(R.id.tv_mygold)).getText().toString());
		assertEquals("Rich Driver", ((TextView) a.findViewById(R.id.text_username)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_mytask_num).getVisibility()); // today's login task waits
		a.findViewById(R.id.relative_ranking).performClick();
		// Only the class of the started screen is checked; the screen itself is never built.
		assertEquals(MyRankingActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGuestIsAskedToLogIn() throws Exception {
		// No Jobs.loggedIn call, so the hub opens as a guest.
		MyAutopiaActivity a = Robolectric.buildActivity(MyAutopiaActivity.class).setup().get();

		assertEquals(View.VISIBLE, a.findViewById(R.id.text_login).getVisibility());
		a.findViewById(R.id.image_upic).performClick();
		// For a guest, tapping the avatar goes to the login screen.
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}
}
