/*
 * Covers the settings switches and the three outcomes of the log-out button. Switches persist
 * through SettingPreferences, which the test checks by destroying the page and building it again.
 * Logging out needs a real session: the test registers the user on the LocalServer, writes a users
 * file under the app's files directory, starts the splash screen and waits until CurrentUserData
 * reports a login. A phone user without a password is sent to set one and stays logged in.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.norveren.app.Phone;
import com.norveren.app.SplashScreenActivity;
import com.velnovex.appdata.CurrentUserData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.SetPhonePasswordActivity;
import localserver.LocalServer;
import localserver.State;

/** The settings switches; log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aSwitchTappedOffStaysOffAndShowsItsOffImage() {
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity page = first.get();
		// vms_board starts on when nothing has been stored.
		assertTrue(((ToggleButton) page.findViewById(R.id.rb_vms_hand)).isChecked());

		page.findViewById(R.id.rl_vms_hand).performClick();
		page.findViewById(R.id.rl_speed_hand).performClick();

		// The two reads use opposite defaults, so each result shows its tap stored an explicit
		// value: vms_board went false and speed_hand went true.
		assertFalse(SettingPreferences.getSettingValue(app, "vms_board", true));
		assertTrue(SettingPreferences.getSettingValue(app, "speed_hand", false));
		// The off image shows and the on image hides as soon as the switch is tapped, without
		// rebuilding the page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_vms_hand_off).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_vms_hand_on).getVisibility());
		first.pause().stop().destroy();

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.rb_vms_hand)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.rb_speed_hand)).isChecked());
		// a guest has nothing to log out of
		assertEquals(View.GONE, again.findViewById(R.id.bt_logout).getVisibility());
	}

	@Test
	public void logOutEndsTheSessionAndOpensTheLogin() throws Exception {
		State.User ann = LocalServer.state().addUser("13800000078", "pw", "Ann");
		// The same token is written into the stored user file below, so the server and the file
		// agree on the session.
		ann.authtoken = "tok-ann2";
		// The file is named by the uid and holds the uid, token, nick name and loginType that the
		// start-up reads.
		File users = new File(app.getFilesDir(), "users");
		users.mkdirs();
		// try-with-resources closes the stream before the splash screen reads the file.
		try (FileOutputStream out = new FileOutputStream(new File(users, ann.uid))) {
			out.write(("{\"uid\":\"" + ann.uid + "\",\"authtoken\":\"tok-ann2\",\"nick_name\":\"Ann\",\"loginType\":1}").getBytes("UTF-8"));
		}
		// The splash screen restores the session asynchronously, so the test waits for isLogin
		// before going on.
		Robolectric.buildActivity(SplashScreenActivity.class, Phone.launcherIntent(app)).setup();
		Phone.waitFor(() -> CurrentUserData.getInstance().isLogin);
		assertTrue(CurrentUserData.getInstance().isLogin);
		SandboxStorage.quiet(); // the start's requests (the user's profile) are back

		final SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.bt_logout).getVisibility());
		page.findViewById(R.id.bt_logout).performClick();
		// Logging out finishes the page asynchronously, and the checks below run only once it has.
		Phone.waitFor(() -> page.isFinishing());

		assertTrue(page.isFinishing());
		CurrentUserData me = CurrentUserData.getInstance();
		assertFalse(me.isLogin);
		// After logging out, the current user has a different uid, and the server records that
		// user as a guest.
		assertNotEquals(ann.uid, me.uid);
		assertTrue(LocalServer.state().users.get(me.uid).guest);
		boolean told = false;
		// Scans every broadcast sent for the log-out action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			told |= "cn.velnovex.edog.Logout".equals(i.getAction());
		}
		assertTrue(told);
		Intent next = null;
		// Drains the started-activity queue and keeps the last entry, since other screens may be
		// started before the login screen.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			next = i;
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aPhoneUserWithoutPasswordIsAskedToSetOneInsteadOfLoggingOut() {
		// The fields are set directly on the singleton, with no server session, to reach the
		// no-password branch.
		CurrentUserData me = CurrentUserData.getInstance();
		me.isLogin = true;
		me.uid = "77";
		// loginType 3 together with has_password 0 makes the log-out button ask for a password
		// instead of logging out.
		me.loginType = 3;
		me.has_password = 0;
		me.phoneNum = "13800000079";
		SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		page.findViewById(R.id.bt_logout).performClick();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetPhonePasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000079", next.getStringExtra("phone"));
		// Nothing is logged out: the session stays and the page stays open.
		assertTrue(me.isLogin);
		assertFalse(page.isFinishing());
	}
}
