/*
 * Tests the SNS landing page, SNSLoginActivity. A QQ account is written into ShareSDK's PlatformDb
 * beforehand, so the QQ login tap finds an existing authorisation. That platform store outlives a
 * single test, so forgetAccounts removes the account after each one.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import cn.sharesdk.tencent.qzone.QZone;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import cydelor.group.userinfo.UserInfoActivity;
import localserver.LocalServer;

/** The SNS landing page: log in with QQ, or skip to the map. */
@RunWith(RobolectricTestRunner.class)
public class SNSLoginActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@After
	public void forgetAccounts() {
		// Removes any QZone account a test stored, so a later test does not find a signed-in QQ
		// user.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), QZone.NAME).getDb().removeAccount();
	}

	@Test
	public void aQqAccountLogsInAndIsAskedForAProfile() throws Exception {
		PlatformDb qq = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), QZone.NAME).getDb();
		qq.putUserId("qq-555"); // the user signs in at QQ
		qq.putToken("qq-token");
		// This nickname is what the server should save as the new user's nick, as the last
		// assertion checks.
		qq.put("nickname", "Q Friend");

		SNSLoginActivity a = Robolectric.buildActivity(SNSLoginActivity.class).setup().get();
		a.findViewById(R.id.layout_qq_login).performClick();
		// A successful SNS login opens the profile screen next.
		Intent next = Jobs.nextStarted();

		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		// Asserts the snsLoginType value that this QQ route sets.
		assertEquals(4, me.snsLoginType);
		assertEquals("Q Friend", LocalServer.state().user(me.uid).nick);
	}

	@Test
	public void skippingGoesToTheMap() throws Exception {
		SNSLoginActivity a = Robolectric.buildActivity(SNSLoginActivity.class).setup().get();
		a.findViewById(R.id.tv_skip_login).performClick();

		// Skipping starts the map activity, named here by its class-name string, and finishes this
		// screen.
		assertEquals("com.norveren.app.main.MapMainActivity", Jobs.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
