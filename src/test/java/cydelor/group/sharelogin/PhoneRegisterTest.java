/*
 * Walks phone registration against the local server, from the SMS code through the password to the
 * first profile. askForCode fills RegisterActivity and returns the InputCheckNumActivity that it
 * starts. The code to type comes from LocalServer.state().lastCode. Later screens are followed
 * with Jobs.nextStarted and Jobs.open. Results are checked in the server state, in the
 * CurrentUserData singleton, or with a direct NetManager request.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.task.TaskInfo;
import com.velnovex.net.protocal.model.user.UserLogin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import cydelor.group.userinfo.UserInfoActivity;
import localserver.LocalServer;
import localserver.State;

/** Register with a phone number: SMS code, then a password, then the first profile. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * Shared first step: type the phone, tap register and open the code screen that the tap
	 * started. The tap also makes the server record a code for that phone.
	 */
	private static InputCheckNumActivity askForCode(String phone) throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.view_phone_num)).setText(phone);
		register.findViewById(R.id.registerButton).performClick();
		return Jobs.open(Jobs.nextStarted());
	}

	@Test
	public void theCodeFromTheSmsAndAPasswordMakeANewLoggedInUser() throws Exception {
		String phone = Jobs.newPhone();
		InputCheckNumActivity check = askForCode(phone);

		((EditText) check.findViewById(R.id.view_checknum)).setText(LocalServer.state().lastCode(phone));
		check.findViewById(R.id.nextButton).performClick();
		SetPhonePasswordActivity password = Jobs.open(Jobs.nextStarted());
		((EditText) password.findViewById(R.id.view_password)).setText("abc");
		// A three-character password is refused with a toast and the screen stays open, so the
		// same activity then takes the valid password.
		password.findViewById(R.id.setButton).performClick();
		assertEquals("The password must be 6 to 16 letters, digits, _ or -", ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.view_password)).setText("secret1");
		password.findViewById(R.id.setButton).performClick();
		Intent next = Jobs.nextStarted();

		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		// The new user is looked up by the uid the app stored, which ties the app session to the
		// server record.
		State.User u = LocalServer.state().user(me.uid);
		assertEquals(phone, u.phone);
		assertEquals("1", NetManager.getInstance().requestSync(new TaskInfo("")).log_nums); // logged in today
		assertEquals("200", NetManager.getInstance().requestSync(new UserLogin(phone, "secret1")).getRet());
	}

	@Test
	public void aWrongCodeStaysOnTheCodeScreen() throws Exception {
		InputCheckNumActivity check = askForCode(Jobs.newPhone());

		((EditText) check.findViewById(R.id.view_checknum)).setText("000000x");
		check.findViewById(R.id.nextButton).performClick();

		assertEquals(check.getString(R.string.login_set_code_error), ShadowToast.getTextOfLatestToast());
		// No activity was started, so the flow stayed on the code screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aNewCodeStartsTheResendCountdownAgain() throws Exception {
		// mTime is static on LoginActivity, so a value left behind by another test would change
		// the countdown text.
		LoginActivity.mTime = 0; // an earlier countdown has run out

		final InputCheckNumActivity check = askForCode(Jobs.newPhone());
		final TextView resend = (TextView) check.findViewById(R.id.resendTv);
		// The countdown text appears after the screen starts, so the test waits until it is
		// non-empty.
		Jobs.waitFor(() -> resend.getText().length() > 0);

		// A fresh countdown shows 60 formatted into resend_str.
		assertEquals(String.format(check.getString(R.string.resend_str), 60), resend.getText().toString());
	}

	@Test
	public void somethingThatIsNoMobileNumberIsNotSent() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.view_phone_num)).setText("12345");
		register.findViewById(R.id.registerButton).performClick();

		assertEquals(register.getString(R.string.login_phone_num_error), ShadowToast.getTextOfLatestToast());
		// lastCode returning null shows that no request reached the server, not only that a toast
		// appeared.
		assertNull(LocalServer.state().lastCode("12345"));
	}
}
