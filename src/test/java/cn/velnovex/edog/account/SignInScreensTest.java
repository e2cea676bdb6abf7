/*
 * Checks the screens that sign in through QQ and Tencent Weibo, and the Weibo invitation. On
 * setup, each sign-in screen starts the SDK's activity for a result. Each test takes that intent,
 * answers it, and checks the extras the screen finishes with, renamed to uid, token and
 * expiresTime, plus refresToken for Weibo. A cancelled answer must finish the screen with
 * RESULT_CANCELED. The invitation test logs in a LocalServer user who has an sns entry under "2",
 * sends edited text and checks what the server received.
 */
package cn.velnovex.edog.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The QQ and Tencent Weibo sign-ins hand the account back; the Weibo invitation. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void theQqSignInHandsTheAccountBack() {
		ActivityController<GetTencentUserInfo> screen = Robolectric.buildActivity(GetTencentUserInfo.class).setup();
		ShadowActivity shadow = shadowOf(screen.get());
		// The intent is taken from getNextStartedActivityForResult because receiveResult needs
		// that same intent to deliver the answer.
		Intent qqApp = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Tencent.ACTION_LOGIN, qqApp.getAction());

		// The answer carries openid, access_token and expires_in, which the screen hands back as
		// uid, token and expiresTime.
		Intent answer = new Intent().putExtra("openid", "qq-open-1").putExtra("access_token", "qq-token")
				.putExtra("expires_in", "7776000");
		shadow.receiveResult(qqApp, Activity.RESULT_OK, answer);

		assertTrue(screen.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("qq-open-1", shadow.getResultIntent().getStringExtra("uid"));
		assertEquals("qq-token", shadow.getResultIntent().getStringExtra("token"));
		assertEquals("7776000", shadow.getResultIntent().getStringExtra("expiresTime"));
	}

	@Test
	public void aQqSignInBackedOutOfHandsNothingBack() {
		ActivityController<GetTencentUserInfo> screen = Robolectric.buildActivity(GetTencentUserInfo.class).setup();
		ShadowActivity shadow = shadowOf(screen.get());
		// RESULT_CANCELED with null data stands for the user backing out.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		assertTrue(screen.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
	}

	@Test
	public void theTencentWeiboSignInHandsTheAccountBack() {
		ActivityController<GetTencentWeiboUserInfo> screen = Robolectric.buildActivity(GetTencentWeiboUserInfo.class).setup();
		ShadowActivity shadow = shadowOf(screen.get());
		Intent weiboApp = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AuthHelper.ACTION_AUTH, weiboApp.getAction());

		// the Weibo app tells the SDK the account, then its screen closes
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AuthHelper.ACTION_AUTH_RESULT)
				.putExtra("openid", "tw-open-1").putExtra("access_token", "tw-token")
				.putExtra("refresh_token", "tw-refresh").putExtra("expires_in", "604800"));
		// Idling the main looper delivers the broadcast before the activity result arrives, so the
		// account is already known when the screen finishes.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The result intent is empty because the account comes only from the broadcast, and the OK
		// result is what makes the screen finish.
		shadow.receiveResult(weiboApp, Activity.RESULT_OK, new Intent());

		assertTrue(screen.get().isFinishing());
		Intent result = shadow.getResultIntent();
		assertEquals("tw-open-1", result.getStringExtra("uid"));
		assertEquals("tw-token", result.getStringExtra("token"));
		// The extra is spelled refresToken, as the screen sets it.
		assertEquals("tw-refresh", result.getStringExtra("refresToken"));
		assertEquals("604800", result.getStringExtra("expiresTime"));
	}

	@Test
	public void aTencentWeiboSignInBackedOutOfHandsNothingBack() {
		ActivityController<GetTencentWeiboUserInfo> screen = Robolectric.buildActivity(GetTencentWeiboUserInfo.class).setup();
		ShadowActivity shadow = shadowOf(screen.get());
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		assertTrue(screen.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
	}

	@Test
	public void theInvitationIsWrittenAndItsButtonAnswers() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Inviter");
		// The user is given an sns entry under "2" before logging in.
		me.sns.put("2", new State.SnsBind());
		// Jobs.loggedIn runs before the page opens, so the page starts with a signed-in session.
		Jobs.loggedIn(me, "secret");
		InviteWbfriendActivity page = OldScreens.open(InviteWbfriendActivity.class);
		EditText text = (EditText) page.findViewById(R.id.inviteedit);
		// The text box opens holding the invite_microblog_content string.
		assertEquals(page.getString(R.string.invite_microblog_content), text.getText().toString());
		text.setText("Come and drive with me");
		page.findViewById(R.id.invitebtn).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(page.getString(R.string.sns_sent), Jobs.toastText());
		// uploads holds one array per upload received, and element 2 of the first is the text
		// sent.
		assertEquals("Come and drive with me", LocalServer.state().uploads.get(0)[2]);
	}
}
