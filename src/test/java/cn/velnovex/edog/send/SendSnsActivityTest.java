/*
 * Checks SendSnsActivity, which posts a shared position's text to the user's bound social
 * accounts, and the help dialog of PositionTypesActivity. Binds are put straight into
 * State.User.sns, keyed by platform id: "2" for the Sina bind, "7" for Douban, and "6" where the
 * Renren bind is read back. openWithPlace supplies the "from", "url" and "poiObject" extras that
 * the starting text is built from. Posts land in LocalServer.state().uploads as string arrays of
 * uid, kind and body, and the tests poll that list. The @After hook removes the Renren account
 * stored in ShareSDK, so a sign-in in one test cannot carry over into the next.
 */
package cn.velnovex.edog.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.norveren.android.maps.model.LatLng;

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
import cn.velnovex.edog.account.GetRenRenUserInfo;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The position types' help; a position shared to the social networks. */
@RunWith(RobolectricTestRunner.class)
public class SendSnsActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@After
	public void signOutOfRenren() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Renren.NAME).getDb().removeAccount();
	}

	/**
	 * Creates a user whose platform "2" bind already exists on the server before sign-in, so the
	 * screen loads it as bound; the bind's nickname is derived from nick.
	 */
	private static State.User signedInWithSina(String nick) throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", nick);
		State.SnsBind sina = new State.SnsBind();
		sina.platformId = "2";
		sina.openid = "sina-" + nick;
		sina.nick = nick + " on Weibo";
		me.sns.put("2", sina);
		Jobs.loggedIn(me, "secret");
		return me;
	}

	private static SendSnsActivity openWithPlace() {
		PoiObject place = new PoiObject("West Lake", "Hangzhou", new LatLng(30.25, 120.15));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSnsActivity.class)
				.putExtra("from", "SendPositionFragment").putExtra("url", "http://share.example/p/7")
				.putExtra("poiObject", place);
		return OldScreens.open(SendSnsActivity.class, intent);
	}

	@Test
	public void theEditedPositionTextIsPostedToTheBoundAccounts() throws Exception {
		State.User me = signedInWithSina("Poster");
		State.SnsBind douban = new State.SnsBind();
		douban.platformId = "7";
		douban.openid = "db-1";
		// With an empty nick, the screen shows the platform name instead, as asserted below.
		douban.nick = ""; // Douban gave no name
		me.sns.put("7", douban);
		SendSnsActivity page = openWithPlace();
		// Binds load from the server after the screen opens, so the name fields are checked only
		// once the Sina row shows as bound.
		Jobs.waitFor(() -> page.getString(R.string.have_bound).equals(page.sinaStatusText.getText().toString()));
		EditText text = (EditText) page.findViewById(R.id.editText);
		// The starting text is the place name, its address in full-width parentheses, a space, and
		// then the url.
		assertEquals("West Lake（Hangzhou） http://share.example/p/7", text.getText().toString());
		assertEquals("Poster on Weibo", page.sinaNameText.getText().toString());
		assertEquals("Douban", page.doubanNameText.getText().toString());

		text.setText("Meet me at West Lake http://share.example/p/7");
		// The counter shows characters left out of 140: the new text is 45 characters long, so it
		// reads "95字".
		assertEquals(140 - text.length() + "字", page.countText.getText().toString());
		page.findViewById(R.id.send_button).performClick();
		// Sending closes the screen at once; the post reaches the server later, hence the wait
		// that follows.
		assertTrue(page.isFinishing());
		Jobs.waitFor(() -> !LocalServer.state().uploads.isEmpty());

		// Takes the newest upload, at index size - 1.
		String[] post = LocalServer.state().uploads.get(LocalServer.state().uploads.size() - 1);
		assertEquals(me.uid, post[0]);
		assertTrue(post[1].startsWith("wbshare"));
		assertTrue(post[2].contains("Meet me at West Lake http://share.example/p/7"));
	}

	@Test
	public void withNoAccountBoundTheServersRefusalIsShown() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Lonely");
		Jobs.loggedIn(me, "secret");
		SendSnsActivity page = openWithPlace();
		page.findViewById(R.id.send_button).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals("no bound account to post to", Jobs.toastText());
		assertTrue(LocalServer.state().uploads.isEmpty());
	}

	@Test
	public void withNoSourceGivenTheTextIsStillSent() throws Exception {
		State.User me = signedInWithSina("Plain");
		// Without "from" and "poiObject" extras the screen still opens and sends the text it has.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSnsActivity.class)
				.putExtra("url", "http://share.example/p/8");
		SendSnsActivity page = OldScreens.open(SendSnsActivity.class, intent);
		page.findViewById(R.id.send_button).performClick();
		assertTrue(page.isFinishing());
		Jobs.waitFor(() -> !LocalServer.state().uploads.isEmpty());
		assertEquals(me.uid, LocalServer.state().uploads.get(0)[0]);
	}

	@Test
	public void aRenrenAccountSignedInWithIsBoundFromTheShareScreen() throws Exception {
		State.User me = signedInWithSina("Sharer");
		SendSnsActivity page = openWithPlace();
		SandboxStorage.quiet();
		page.findViewById(R.id.renren_row).performClick();

		// The Renren row starts GetRenRenUserInfo for a result rather than binding directly.
		ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(GetRenRenUserInfo.class.getName(), opened.intent.getComponent().getClassName());
		PlatformDb renren = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Renren.NAME).getDb();
		// A token and user id are written to ShareSDK's Renren store before the sign-in screen
		// runs, so it finds an account already stored.
		renren.putToken("rr-token");
		renren.putUserId("rr-5");
		Activity signIn = Robolectric.buildActivity(GetRenRenUserInfo.class, opened.intent).setup().get();
		// Draining the main looper lets work posted by the sign-in screen finish before its result
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Delivers the sign-in screen's result code and intent to the share screen, as
		// onActivityResult would receive them.
		shadowOf(page).receiveResult(opened.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		Jobs.waitFor(() -> page.getString(R.string.have_bound).equals(page.renrenStatusText.getText().toString()));

		// The Renren user id becomes the openid of the server bind stored under key "6".
		assertEquals("rr-5", me.sns.get("6").openid);
		assertTrue(page.hasBoundAccount());
	}

	@Test
	public void thePositionTypesHelpOpensOverTheScreen() {
		PositionTypesActivity page = OldScreens.open(PositionTypesActivity.class);
		page.findViewById(R.id.help).performClick();
		// The help click must open a HelpDialog over the screen, not start another activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
