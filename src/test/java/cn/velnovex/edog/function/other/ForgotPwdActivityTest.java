/*
 * Exercises the forgotten-password screen against the local server. A registered email gets a mail
 * in the server's outbox, and the screen closes with a toast. An unregistered or malformed address
 * instead leaves a dialog with the reason, an empty outbox and the screen open. Each attempt goes
 * through submit, which sets focus, types and presses the button in that order.
 */
package cn.velnovex.edog.function.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.ProgressUtil;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Ask for the reset-password mail of an account's email address. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private ForgotPwdActivity screen;

	@Before
	public void setUp() {
		Jobs.setUp();
		screen = SandboxStorage.closeAtEnd(Robolectric.buildActivity(ForgotPwdActivity.class).setup());
	}

	private void submit(String email) {
		shadowOf(screen).setCurrentFocus(screen.emailField.editText); // the user taps the field
		screen.emailField.editText.setText(email);
		screen.findViewById(R.id.submitbutton).performClick();
	}

	@Test
	public void theMailGoesToARegisteredAddressAndTheScreenCloses() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		u.email = "driver@mail.test";
		submit("driver@mail.test");
		Jobs.waitFor(() -> screen.isFinishing());

		assertTrue(Jobs.toastText().length() > 0);
		// The newest outbox entry is read, and its first element must be the recipient address.
		String[] mail = LocalServer.state().outbox.get(LocalServer.state().outbox.size() - 1);
		assertEquals("driver@mail.test", mail[0]);
	}

	@Test
	public void anUnknownOrMalformedAddressIsRefusedWithItsReason() throws Exception {
		submit("nobody@mail.test");
		// An unknown address needs the server's answer, so the test waits for the progress
		// indicator to go before reading the latest dialog.
		Jobs.waitFor(() -> !ProgressUtil.isShowing());
		assertEquals("该邮箱未注册", message());

		// The malformed address is checked with no wait, so its format message is already the
		// latest dialog; the outbox stays empty across both attempts.
		submit("not an address");
		assertEquals("Email格式错误", message());
		assertTrue(LocalServer.state().outbox.isEmpty());
		assertTrue(!screen.isFinishing());
	}

	/**
	 * Returns the message of the most recently shown AlertDialog, so each call sees only the
	 * latest refusal.
	 */
	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}
}
