/*
 * Covers the older settings screens that persist choices and push them into MapConfig's static
 * fields and AppSettings. Each test changes something on one screen, then opens the same screen
 * again with OldScreens.open to see what was stored. The sign-out tests log a server user in first
 * and then check both CurrentUserData and LocalServer, because signing out reaches the server.
 * Screens that navigate are checked by the next intent recorded on the application.
 */
package cn.velnovex.edog.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.norveren.app.settings.FunctionAndQuestionActivity;
import com.velnovex.appdata.CurrentUserData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.function.setting.SelectOverSpeedActivity;
import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.AppSettings;
import cydelor.group.Jobs;
import cydelor.group.message.AutopiaWebBrowserActivity;
import cydelor.group.sharelogin.SetPhonePasswordActivity;
import localserver.LocalServer;
import localserver.State;

/** The edog generation's settings, map view, map layers and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private static boolean checked(SettingActivity page, int id) {
		return ((ToggleButton) page.findViewById(id)).isChecked();
	}

	@Test
	public void aSwitchTappedOffStaysOffAndReachesTheMap() {
		SettingActivity page = OldScreens.open(SettingActivity.class);
		// Switches start on, so a single tap turns the traffic switch off and the vibrate switch
		// on, as asserted below.
		assertTrue(checked(page, R.id.traffic_status_toggle));
		// Clicking the row flips its switch, and the new value reaches MapConfig at once, before
		// any screen is reopened.
		page.findViewById(R.id.traffic_status).performClick();
		page.findViewById(R.id.vibrate_status).performClick();
		assertFalse(MapConfig.trafficEnabled);
		assertTrue(MapConfig.vibrateEnabled);

		SettingActivity again = OldScreens.open(SettingActivity.class);
		assertFalse(checked(again, R.id.traffic_status_toggle));
		assertTrue(checked(again, R.id.vibrate_status_toggle));
		// The camera switch was not touched, so it stays on and shows that only the tapped rows
		// changed.
		assertTrue(checked(again, R.id.camera_status_toggle));
	}

	@Test
	public void theSpeedAlertIsTheOverSpeedReminderOfTheFunctionSettings() {
		// Both screens share one over-speed flag: turned off there, the speed alert shows
		// unchecked here, and one tap here sets both AppSettings and MapConfig.
		OldScreens.open(SelectOverSpeedActivity.class).findViewById(R.id.speed_120).performClick(); // off

		SettingActivity page = OldScreens.open(SettingActivity.class);
		assertFalse(checked(page, R.id.speed_alert_toggle));
		page.findViewById(R.id.speed_alert).performClick();
		assertTrue(AppSettings.getInstance().overSpeedEnabled);
		assertTrue(MapConfig.speedAlertEnabled);
	}

	@Test
	public void theAccountRowOpensItsScreenAndItsNewBadgeGoes() {
		SettingActivity page = OldScreens.open(SettingActivity.class);
		// The badge shows until the account row has been opened once; a screen built afterwards
		// keeps it GONE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.account_share_badge).getVisibility());
		page.findViewById(R.id.account_share).performClick();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AccountShareActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, OldScreens.open(SettingActivity.class).findViewById(R.id.account_share_badge).getVisibility());
	}

	@Test
	public void signingOutAsksFirstThenEndsTheSessionOnTheServer() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Leaver");
		Jobs.loggedIn(me, "secret");
		// A password is marked as set, so confirming leads to a server sign-out rather than the
		// set-password path of the next test.
		CurrentUserData.getInstance().has_password = 1;
		SettingActivity page = OldScreens.open(SettingActivity.class);
		assertEquals(View.VISIBLE, page.logoutButton.getVisibility());

		page.logoutButton.performClick();
		Dialog question = ShadowDialog.getLatestDialog();
		question.findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		Jobs.waitFor(() -> page.logoutButton.getVisibility() == View.GONE);

		assertEquals(View.GONE, page.logoutButton.getVisibility());
		assertFalse(CurrentUserData.getInstance().isLogin);
		assertNull(me.authtoken);
		// After sign-out, the app is not logged in, the old token is cleared on the server, and
		// CurrentUserData now points to a guest user.
		assertTrue(LocalServer.state().users.get(CurrentUserData.getInstance().uid).guest);
	}

	@Test
	public void aPhoneUserWithoutPasswordSetsOneInsteadOfSigningOut() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Keeper");
		// Without a password, confirming opens SetPhonePasswordActivity, passes it the phone
		// number, and leaves the session signed in.
		Jobs.loggedIn(me, "secret"); // has_password 0
		SettingActivity page = OldScreens.open(SettingActivity.class);
		page.logoutButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SetPhonePasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(me.phone, next.getStringExtra("phone"));
		assertTrue(CurrentUserData.getInstance().isLogin);
	}

	@Test
	public void theMapViewPickedIsConfirmedStoredAndTicked() {
		MapDefaultViewActivity page = OldScreens.open(MapDefaultViewActivity.class);
		// The pick only counts once confirmed. Row 1 stores mode 1 and sets
		// MapConfig.mapViewOffset to -30.
		page.findViewById(R.id.mapViewRow1).performClick();
		page.findViewById(R.id.confirmButton).performClick();
		assertTrue(page.isFinishing());
		assertEquals(1, AppSettings.getInstance().getMapViewMode());
		assertEquals(-30, MapConfig.mapViewOffset);

		MapDefaultViewActivity again = OldScreens.open(MapDefaultViewActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.mapViewIcon1).getVisibility());
		// Only the stored mode's tick is visible; the others are INVISIBLE, so they still take up
		// their space.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.mapViewIcon0).getVisibility());
	}

	@Test
	public void aMapLayerSwitchedOffStaysOff() {
		DisplayOnMapActivity page = OldScreens.open(DisplayOnMapActivity.class);
		// Only the layer switched off changes; toggleButton5, left alone, is still on when the
		// screen is reopened.
		page.findViewById(R.id.toggleButton4).performClick();

		DisplayOnMapActivity again = OldScreens.open(DisplayOnMapActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.toggleButton4)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.toggleButton5)).isChecked());
	}

	@Test
	public void helpOpensTheWebHelpAndTheQuestions() {
		HelpActivity page = OldScreens.open(HelpActivity.class);
		page.findViewById(R.id.textViewBrowser).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AutopiaWebBrowserActivity.class.getName(), web.getComponent().getClassName());
		// The web help opens in the in-app browser with the help address passed as the "url"
		// extra.
		assertEquals("http://www.roadapp.example", web.getStringExtra("url"));

		page.findViewById(R.id.textViewFAQ).performClick();
		Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FunctionAndQuestionActivity.class.getName(), faq.getComponent().getClassName());
	}
}
