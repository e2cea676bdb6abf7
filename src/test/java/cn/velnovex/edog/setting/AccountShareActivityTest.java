/*
 * Exercises AccountShareActivity, where social accounts are bound, unbound or used to sign in, and
 * where the share switches are stored. signInThere completes a platform sign-in: it fills
 * ShareSDK's store, runs the sign-in screen the row started for a result, and hands that result
 * back. rebuilt recreates the page from saved state to check that its dialog fragments still act
 * after a rotation. Outcomes are read from LocalServer: binds in State.User.sns keyed by platform
 * id, and "bindshare" posts in uploads found by sharedTo. The @After hook clears the stored Douban
 * and Sina accounts, so no sign-in leaks between tests.
 */
package cn.velnovex.edog.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.velnovex.appdata.CurrentUserData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.GetDouBanUserInfo;
import cn.velnovex.edog.account.GetSinaUserInfo;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Bind and unbind the social accounts, and the share switches. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@After
	public void signOutOfThePlatforms() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Douban.NAME).getDb().removeAccount();
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb().removeAccount();
	}

	/** The platform's own sign-in screen that the row opened answers, as the user signs in there. */
	private static void signInThere(AccountShareActivity page, String platform, String userId) throws Exception {
		// Fills ShareSDK's store for the platform first, with a token, the user id and a 3600
		// expiry, so the sign-in screen finds an account already present.
		PlatformDb db = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), platform).getDb();
		db.putToken(platform + "-token");
		db.putUserId(userId);
		db.putExpiresIn(3600);
		ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		// Builds whatever activity the row started, loaded by its class name and given that same
		// intent, so one helper serves both Douban and Sina.
		Activity signIn = Robolectric.buildActivity(Class.forName(opened.intent.getComponent().getClassName())
				.asSubclass(Activity.class), opened.intent).setup().get();
		// Drains the main looper so the sign-in screen has set its result before the result is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(page).receiveResult(opened.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	@Test
	public void aDoubanAccountSignedInWithIsBoundToTheUser() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Binder");
		Jobs.loggedIn(me, "secret");
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		SandboxStorage.quiet();
		page.doubanButton.performClick();
		assertEquals(GetDouBanUserInfo.class.getName(),
				shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName());

		signInThere(page, Douban.NAME, "douban-42");
		// The indicator turns selected only once the bind has completed, which is why the wait
		// polls it.
		Jobs.waitFor(() -> page.doubanIndicator.isSelected());

		// The server now holds a bind under platform key "7" whose openid is the user id stored in
		// ShareSDK.
		assertEquals("douban-42", me.sns.get("7").openid);
		assertEquals(page.getString(R.string.popup_unbind), page.doubanButton.getText().toString());
		// The name shown is the app user's own nickname, not the Douban user id.
		assertEquals("Binder", page.doubanName.getText().toString());
	}

	@Test
	public void theBindDialogStillSharesToDoubanWhenTheScreenIsRebuilt() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Turner");
		Jobs.loggedIn(me, "secret");
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		SandboxStorage.quiet();
		page.doubanButton.performClick();
		signInThere(page, Douban.NAME, "douban-43");
		Jobs.waitFor(() -> page.doubanIndicator.isSelected());

		// After the bind, a dialog fragment tagged "bindsucc" exists; its confirm button is
		// clicked on the rebuilt page, not the original, to prove the listener survives
		// recreation.
		rebuilt(page, "bindsucc").findViewById(R.id.bt_share_sns_confirm).performClick();
		Jobs.waitFor(() -> sharedTo(me.uid) != null);

		// The upload kind ends with the platform id of the bind, 7 for Douban.
		assertEquals("bindshare:7", sharedTo(me.uid));
	}

	@Test
	public void theWeiboDialogStillSharesToSinaWhenTheScreenIsRebuilt() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Turner");
		Jobs.loggedIn(me, "secret");
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		SandboxStorage.quiet();
		page.sinaButton.performClick();
		signInThere(page, SinaWeibo.NAME, "sina-43");
		Jobs.waitFor(() -> page.sinaIndicator.isSelected());

		// The Sina path uses the "bindweibosucc" tag and its own confirm button, and its post is
		// expected to end with platform id 2.
		rebuilt(page, "bindweibosucc").findViewById(R.id.bt_fellow_weibo_confirm).performClick();
		Jobs.waitFor(() -> sharedTo(me.uid) != null);

		assertEquals("bindshare:2", sharedTo(me.uid));
	}

	/** The page as the system rebuilds it from its saved state (the phone turned), and the named dialog's view there. */
	private static View rebuilt(AccountShareActivity page, String dialog) {
		// Saves the live page into a Bundle and builds a new AccountShareActivity from it, as the
		// system does after a rotation. findFragmentByTag returns null when no fragment with that
		// tag was restored, and the test then fails on getView.
		Bundle saved = new Bundle();
		new android.app.Instrumentation().callActivityOnSaveInstanceState(page, saved);
		AccountShareActivity again = SandboxStorage.closeAtEnd(Robolectric.buildActivity(AccountShareActivity.class).setup(saved));
		return again.getSupportFragmentManager().findFragmentByTag(dialog).getView();
	}

	private static String sharedTo(String uid) {
		// Holds the state's monitor while walking uploads, so the walk does not interleave with
		// code that synchronizes on the same object.
		synchronized (LocalServer.state()) {
			for (String[] p : LocalServer.state().uploads) {
				// Returns the kind of the first "bindshare" post by this uid, or null when there
				// is none yet, which is what the waits poll for.
				if (p[0].equals(uid) && p[1].startsWith("bindshare")) {
					return p[1];
				}
			}
		}
		return null;
	}

	@Test
	public void anAccountBoundElsewhereShowsAndIsUnboundOnConfirming() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Unbinder");
		State.SnsBind kaixin = new State.SnsBind();
		kaixin.platformId = "5";
		kaixin.openid = "kx-7";
		kaixin.nick = "Kai";
		// The Kaixin bind exists before sign-in, so the page shows it as bound when it loads
		// rather than after a sign-in.
		me.sns.put("5", kaixin);
		Jobs.loggedIn(me, "secret");

		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		Jobs.waitFor(() -> "Kai".equals(page.kaixinName.getText().toString()));
		assertEquals(page.getString(R.string.popup_unbind), page.kaixinButton.getText().toString());

		page.kaixinButton.performClick();
		// Unbinding first asks in a dialog; nothing changes until its confirm button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		Jobs.waitFor(() -> !page.kaixinIndicator.isSelected());

		assertFalse(me.sns.containsKey("5"));
		assertEquals(page.getString(R.string.popup_bind), page.kaixinButton.getText().toString());
	}

	@Test
	public void signedOutASinaAccountSignsTheUserIn() throws Exception {
		// Nobody is signed in here, so the Sina row signs a user in instead of binding an account
		// to one.
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		page.sinaButton.performClick();
		assertEquals(GetSinaUserInfo.class.getName(),
				shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		signInThere(page, SinaWeibo.NAME, "sina-9");
		Jobs.waitFor(() -> page.sinaIndicator.isSelected());

		CurrentUserData now = CurrentUserData.getInstance();
		assertTrue(now.isLogin);
		// Both login types are 2, matching the "2" platform key of the Sina bind checked below.
		assertEquals(2, now.loginType);
		assertEquals(2, now.snsLoginType);
		// The server user behind the new session, found by the uid in CurrentUserData, carries the
		// Sina bind.
		assertEquals("sina-9", LocalServer.state().users.get(now.uid).sns.get("2").openid);
	}

	@Test
	public void thePhoneOfAPhoneSignInCannotBeUnbound() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Phone");
		Jobs.loggedIn(me, "secret");
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		page.phoneButton.performClick();

		// For a user signed in by phone, the phone row only shows a toast and opens no dialog.
		assertEquals(page.getString(R.string.frozen_bind), Jobs.toastText());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aShareSwitchTurnedOffStaysOff() {
		AccountShareActivity page = OldScreens.open(AccountShareActivity.class);
		// Tapping the row layout, not the toggle itself, flips switch 2. The second screen reads
		// the stored values, and switch 3 still being on shows that only the tapped switch
		// changed.
		page.findViewById(R.id.layout_toggle_2).performClick();

		AccountShareActivity again = OldScreens.open(AccountShareActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.toggle_2)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.toggle_3)).isChecked());
	}
}
