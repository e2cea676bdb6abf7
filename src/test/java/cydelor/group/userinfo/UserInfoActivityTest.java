/*
 * Tests UserInfoActivity for a user with an empty nick, whose profile the screen proposes and
 * saves as it stands. The proposal arrives asynchronously, so tests wait for the nickname text.
 * Saving is checked in State.User. The screen reads gender and topics from CurrentUserData, so
 * tests change that singleton and pause and resume the activity to make it read them again.
 */
package cydelor.group.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyGenderActivity;
import cydelor.group.R;
import localserver.LocalServer;
import localserver.State;

/** At the first login the profile is proposed at random and saved as it stands. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void theProposedProfileIsSavedAndTheMapOpens() throws Exception {
		// The empty nick is what leads the screen to propose a profile.
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "");
		Jobs.loggedIn(me, "secret1");

		final UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		final TextView nick = (TextView) a.findViewById(R.id.tv_my_nickname);
		Jobs.waitFor(() -> nick.length() > 0); // the proposed nickname
		String proposed = nick.getText().toString();
		// Saves the proposal unchanged, so the server's nick must equal the text read above.
		a.findViewById(R.id.btn_set_ok).performClick();
		Intent next = Jobs.nextStarted();

		assertEquals("com.norveren.app.main.MapMainActivity", next.getComponent().getClassName());
		assertEquals(proposed, me.nick);
		// The saved birthday has four characters, the year alone.
		assertEquals(4, me.birthday.length()); // the proposed birth year
		// Topics are part of the proposal, so the list saved is not empty.
		assertFalse(me.topicIds.isEmpty());
	}

	@Test
	public void theGenderScreenStartsFromMyGender() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "He");
		Jobs.loggedIn(me, "secret1");
		// Set after login and before the screen is built, so the screen reads it when it starts.
		CurrentUserData.getInstance().gender = 1; // male

		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		a.findViewById(R.id.rl_my_gender).performClick();
		Intent asked = Jobs.nextStarted();

		assertEquals(MyGenderActivity.class.getName(), asked.getComponent().getClassName());
		// The screen passes the current gender in the "gender" extra; a missing extra would give
		// the default of 0.
		assertEquals(1, asked.getIntExtra("gender", 0));
	}

	@Test
	public void unfollowedTopicsLeaveTheirSlots() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Reader");
		Jobs.loggedIn(me, "secret1");
		// The controller is kept so the test can pause and resume the activity later.
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		final TextView nick = (TextView) c.get().findViewById(R.id.tv_my_nickname);
		Jobs.waitFor(() -> nick.length() > 0); // the proposal is in
		CurrentUserData.getInstance().topic_ids = "1,2,3,4"; // as the topic screen leaves them
		CurrentUserData.getInstance().topic_contents = "Jams,Cameras,Cars,Roads";
		// A resume rereads topic_ids and topic_contents, filling four slots.
		c.pause().resume();

		CurrentUserData.getInstance().topic_ids = "1,2"; // two of them unfollowed there
		CurrentUserData.getInstance().topic_contents = "Jams,Cameras";
		// The second resume, with only two topics, must hide slots 3 and 4, which the first resume
		// had filled.
		c.pause().resume();

		assertEquals(View.GONE, c.get().findViewById(R.id.tv_my_attentiontop3).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.tv_my_attentiontop4).getVisibility());
	}
}
