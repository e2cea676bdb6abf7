/*
 * Logs in through LoginActivity by phone and password, by Sina Weibo and by WeChat, against the
 * local server. The outcome is read from CurrentUserData, from the server's user record, from
 * toasts and from what the activity starts or finishes. Sign-ins at the platforms are simulated by
 * filling ShareSDK's Weibo store or by giving WXAPIFactory an auth code, and both are cleared
 * after each test.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnovex.appdata.CurrentUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import cydelor.group.userinfo.UserInfoActivity;
import localserver.LocalServer;
import localserver.State;

/** Log in with a password, with Sina Weibo, with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@After
	public void forgetAccounts() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb().removeAccount();
		// A null code leaves no WeChat agreement for the next test.
		WXAPIFactory.setUserAuthCode(null);
	}

	private static LoginActivity typeAndSubmit(String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.loginName)).setText(name);
		((EditText) a.findViewById(R.id.loginPassword)).setText(password);
		// The title bar's right button submits the typed name and password.
		a.findViewById(R.id.imagebutton_right).performClick();
		return a;
	}

	@Test
	public void aPhoneAndItsPasswordLogTheUserIn() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Bob");

		final LoginActivity a = typeAndSubmit(u.phone, "secret1");
		// A successful login finishes the activity, which ends the wait.
		Jobs.waitFor(() -> a.isFinishing());

		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		assertEquals(u.uid, me.uid);
		assertEquals(3, me.loginType); // a mobile number
		assertEquals(u.phone, me.phoneNum); // read from the login's bindings, for the account screen's phone row
		boolean told = false;
		// The login broadcast may be among several, so any intent with that action counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "cn.velnovex.edog.Login".equals(i.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void aWrongPasswordIsToldAndNobodyIsLoggedIn() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Ann");

		final LoginActivity a = typeAndSubmit(u.phone, "secret9");
		Jobs.waitFor(() -> Jobs.toastText() != null);

		// The wrong password gives the password-error toast, and the activity stays open.
		assertEquals(a.getString(R.string.login_passwd_err), Jobs.toastText());
		assertFalse(CurrentUserData.getInstance().isLogin);
		assertFalse(a.isFinishing());
	}

	@Test
	public void aSinaWeiboAccountLogsInAndIsAskedForAProfileTheFirstTime() throws Exception {
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		weibo.putUserId("sina-4242"); // the user signs in at Weibo
		weibo.putToken("weibo-token");
		// The profile values in the Weibo store are what the server receives for the new user.
		weibo.put("nickname", "Weibo Wang");
		weibo.put("gender", "f");

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ib_login_new_sina).performClick();
		Intent next = Jobs.nextStarted();

		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The new Weibo user is sent to UserInfoActivity with first set to true.
		assertTrue(next.getBooleanExtra("first", false));
		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		// Weibo logins are recorded as type 2, which the WeChat test's 10 differs from.
		assertEquals(2, me.snsLoginType);
		assertEquals("Weibo Wang", LocalServer.state().user(me.uid).nick);
		assertEquals("0", LocalServer.state().user(me.uid).gender); // female
	}

	@Test
	public void leavingWithTheBackKeyReportsNoLogin() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.onBackPressed();

		assertTrue(a.isFinishing());
		// Leaving with back may set any result code except the login-success one.
		assertFalse(LoginActivity.LOGIN_SUCC_RESULT_CODE == shadowOf(a).getResultCode());
	}

	@Test
	public void aCancelledSinaSignInLogsNobodyIn() throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no Weibo account stored, the sign-in comes back cancelled and nobody is logged in.
		a.findViewById(R.id.ib_login_new_sina).performClick();
		Jobs.waitFor(() -> true);

		assertFalse(CurrentUserData.getInstance().isLogin);
		assertFalse(a.isFinishing());
	}

	@Test
	public void aWeChatSignInBecomesALogin() throws Exception {
		LocalServer.state().addWeChatUser("wx-code-1", "Wei Xin", 1);
		WXAPIFactory.setUserAuthCode("wx-code-1"); // the user agrees in WeChat

		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ib_login_new_weixin).performClick();
		// The started intent is WeChat's reply; opening it completes the login.
		Jobs.open(Jobs.nextStarted()); // WeChat answers through WXEntryActivity
		Jobs.waitFor(() -> CurrentUserData.getInstance().isLogin);

		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		// WeChat logins are recorded as type 10.
		assertEquals(10, me.snsLoginType);
		assertEquals("Wei Xin", LocalServer.state().user(me.uid).nick);
	}

	@Test
	public void aWeChatAnswerToAnEarlierSignInIsRefused() throws Exception {
		LocalServer.state().addWeChatUser("wx-code-2", "Old", 1);
		WXAPIFactory.setUserAuthCode("wx-code-2");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ib_login_new_weixin).performClick();
		// The first request's reply is kept to be delivered after a second request was made.
		Intent first = Jobs.nextStarted();
		a.findViewById(R.id.ib_login_new_weixin).performClick(); // asked again before WeChat answered
		Jobs.nextStarted();

		// Delivering the older reply after the newer request gives the auth-denied toast, and
		// nobody is logged in.
		Jobs.open(first);
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(a.getString(R.string.common_auth_denied), Jobs.toastText());
		assertFalse(CurrentUserData.getInstance().isLogin);
	}
}
