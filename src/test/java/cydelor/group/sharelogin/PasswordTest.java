/*
 * Drives the password screens against the local server and checks each result by logging in again,
 * outside the UI. Each test adds a user to LocalServer.state() and then walks the activities in
 * order. Robolectric builds the first screen, a click starts the next one, and Jobs.nextStarted
 * with Jobs.open picks it up. Jobs.waitFor blocks until an asynchronous reply has shown. The
 * SandboxStorage rule and Jobs.setUp give every test fresh storage, and loginRet is the
 * independent check of which password the server now accepts.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.user.UserLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import localserver.LocalServer;
import localserver.State;

/** Find a forgotten password by phone; change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * Sends a login synchronously through NetManager, bypassing every screen, and returns the
	 * server's ret code. Tests compare it with "200" for an accepted password and "401" for a
	 * refused one.
	 */
	private static String loginRet(String name, String password) {
		return NetManager.getInstance().requestSync(new UserLogin(name, password)).getRet();
	}

	@Test
	public void aForgottenPasswordIsReplacedWithTheSmsCodeAndTheUserIsLoggedIn() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "oldpass1", "Forgetful");
		// Built by hand with the find_passwd extra, the way the login screen would start it, so
		// that AddPhoneNumberActivity runs its recovery path.
		Intent byPhone = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddPhoneNumberActivity.class)
				.putExtra("find_passwd", true); // login → "forgot password" → "by phone"

		AddPhoneNumberActivity phone = Robolectric.buildActivity(AddPhoneNumberActivity.class, byPhone).setup().get();
		((EditText) phone.findViewById(R.id.view_phone_num)).setText(u.phone);
		phone.findViewById(R.id.nextButton).performClick();
		InputCheckNumActivity check = Jobs.open(Jobs.nextStarted());
		((EditText) check.findViewById(R.id.view_checknum)).setText(LocalServer.state().lastCode(u.phone));
		check.findViewById(R.id.nextButton).performClick();
		SetPhonePasswordActivity password = Jobs.open(Jobs.nextStarted());
		((EditText) password.findViewById(R.id.view_password)).setText("newpass1");
		password.findViewById(R.id.setButton).performClick();
		// Opening the login screen is what starts the automatic login; waitFor then blocks until
		// the login reply sets isLogin.
		Jobs.open(Jobs.nextStarted()); // back to the login screen, which logs in at once
		Jobs.waitFor(() -> CurrentUserData.getInstance().isLogin);

		assertTrue(CurrentUserData.getInstance().isLogin);
		assertEquals(u.uid, CurrentUserData.getInstance().uid);
		// The old password now gets "401", which proves it was replaced rather than kept alongside
		// the new one.
		assertEquals("401", loginRet(u.phone, "oldpass1"));
	}

	@Test
	public void aNumberWithNoAccountIsToldSo() throws Exception {
		AddPhoneNumberActivity phone = Robolectric.buildActivity(AddPhoneNumberActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddPhoneNumberActivity.class)
						.putExtra("find_passwd", true)).setup().get();
		((EditText) phone.findViewById(R.id.view_phone_num)).setText(Jobs.newPhone());
		phone.findViewById(R.id.nextButton).performClick();
		// The account check is a server round trip, so the test waits for any toast before reading
		// its text.
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("This account does not exist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOldPasswordIsChangedForTheNewOne() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "oldpass1", "Careful");
		Jobs.loggedIn(u, "oldpass1");

		final ResetPasswdActivity a = Robolectric.buildActivity(ResetPasswdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.view_password)).setText("oldpass1");
		((EditText) a.findViewById(R.id.view_new_password)).setText("newpass2");
		a.findViewById(R.id.setButton).performClick();
		// The activity finishes only after the server's reply, so the test waits for isFinishing
		// instead of asserting right after the click.
		Jobs.waitFor(() -> a.isFinishing());

		assertEquals(a.getString(R.string.login_reset_passwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("200", loginRet(u.phone, "newpass2"));
	}

	@Test
	public void aTooShortNewPasswordIsNotSent() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "oldpass1", "Hasty");
		Jobs.loggedIn(u, "oldpass1");

		ResetPasswdActivity a = Robolectric.buildActivity(ResetPasswdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.view_password)).setText("oldpass1");
		((EditText) a.findViewById(R.id.view_new_password)).setText("abc");
		// No wait follows this click: "abc" has three characters, below the six in the message, so
		// it is refused before any request and the toast is already there.
		a.findViewById(R.id.setButton).performClick();

		assertEquals("The password must be 6 to 16 letters, digits, _ or -", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The old password still logs in, so no change reached the server.
		assertEquals("200", loginRet(u.phone, "oldpass1"));
	}
}
