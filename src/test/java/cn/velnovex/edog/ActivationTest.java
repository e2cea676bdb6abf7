/*
 * Robolectric tests drive the activation screen through its views: submit builds the activity,
 * types a code and clicks submit. The first test adds a user on the LocalServer, logs them in and
 * waits for the toast the refused code produces, then checks that the screen neither closes nor
 * starts another. The second checks that an empty code gives its toast at once and that the link
 * opens the apply page in a web view. The third checks that the daily reward button opens the gold
 * task screen and closes itself.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyAutopiaGetGoldActivity;
import localserver.LocalServer;
import localserver.State;

/** The activation code and the daily reward prompt. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		// Runs before every test, before any activity is built.
		Jobs.setUp();
	}

	private static InvitedToExperienceActivity submit(String code) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the code is typed.
		InvitedToExperienceActivity a = Robolectric.buildActivity(InvitedToExperienceActivity.class).setup().get();
		((EditText) a.findViewById(R.id.activity_activate_code_input)).setText(code);
		a.findViewById(R.id.activity_activate_submit_and_enter).performClick();
		return a;
	}

	@Test
	public void anActivationCodeIsRefusedAndTheUserStays() throws Exception {
		State.User me = LocalServer.state().addUser("13900106001", "secret1", "Tester");
		// The code is submitted by a logged-in user whose password matches the account just added.
		Jobs.loggedIn(me, "secret1");

		InvitedToExperienceActivity a = submit("BETA-2024");
		// The reply comes back asynchronously, so the test waits until a toast exists before
		// reading it.
		Jobs.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("invalid activation code", Jobs.toastText());
		assertFalse(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anEmptyCodeIsNotSentAndTheLinkOpensTheApplyPage() throws Exception {
		InvitedToExperienceActivity a = submit("");
		// No wait is needed: the empty-code toast is read straight after the click.
		assertEquals("您输入的激活码为空！", Jobs.toastText());

		a.findViewById(R.id.activity_activate_get_code_link).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GetActivationCodeActivity.class.getName(), next.getComponent().getClassName());
		// The next screen is built from the very intent that was started, so whatever it carries
		// reaches the apply page.
		GetActivationCodeActivity apply = Robolectric.buildActivity(GetActivationCodeActivity.class, next).setup().get();
		assertEquals("http://d.service.example/apply",
				shadowOf((android.webkit.WebView) apply.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void theDailyRewardLeadsToTheGoldTasks() {
		DailyRewardActivity a = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
		a.findViewById(R.id.gold_button).performClick();

		assertEquals(MyAutopiaGetGoldActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Besides opening the gold tasks, the reward screen must close itself.
		assertTrue(a.isFinishing());
	}
}
