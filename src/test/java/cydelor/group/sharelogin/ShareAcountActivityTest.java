/*
 * Binds a Sina Weibo account to a user logged in by phone, through ShareAcountActivity, then
 * unbinds it with the confirm dialog. The Weibo identity is written to ShareSDK's PlatformDb
 * before the screen opens. The binding is checked in the server's State.User.sns map under the key
 * "2". Both binding and unbinding go through the server, so each step waits on that map or on the
 * button text. forgetAccounts clears the PlatformDb afterwards.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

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
import localserver.LocalServer;
import localserver.State;

/** Bind and unbind a third-party account (here Sina Weibo). */
@RunWith(RobolectricTestRunner.class)
public class ShareAcountActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@After
	public void forgetAccounts() {
		// Clears the Weibo account stored in the platform db, since that storage is shared with
		// later tests.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb().removeAccount();
	}

	@Test
	public void aSinaAccountIsBoundAndUnboundAgain() throws Exception {
		final State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Binder");
		Jobs.loggedIn(u, "secret1");
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		weibo.putUserId("sina-77"); // the user signs in at Weibo
		weibo.putToken("weibo-token");
		weibo.put("nickname", "Weibo Binder");

		final ShareAcountActivity a = Robolectric.buildActivity(ShareAcountActivity.class).setup().get();
		assertEquals("Sina Weibo", ((TextView) a.findViewById(R.id.tv_sina_weibo)).getText().toString());
		// The status button starts with the tv_unbind text, which is the state the first click
		// acts on.
		assertEquals(a.getString(R.string.tv_unbind), ((TextView) a.findViewById(R.id.bt_sina_bind_status)).getText().toString());
		a.findViewById(R.id.bt_sina_bind_status).performClick();
		// The bind reaches the server asynchronously; waiting on the map key avoids racing the
		// reply.
		Jobs.waitFor(() -> u.sns.containsKey("2"));

		// The openid saved on the server is the user id that was put into the platform db.
		assertEquals("sina-77", u.sns.get("2").openid);
		// The button label updates separately from the server state, so it needs its own wait
		// before the assertion.
		Jobs.waitFor(() -> a.getString(R.string.tv_binded).contentEquals(
				((TextView) a.findViewById(R.id.bt_sina_bind_status)).getText()));
		assertEquals(a.getString(R.string.tv_binded),
				((TextView) a.findViewById(R.id.bt_sina_bind_status)).getText().toString());

		a.findViewById(R.id.bt_sina_bind_status).performClick(); // bound: asks to unbind
		// The second click opens a DialogFragment tagged "unbind" instead of unbinding at once. It
		// is added through the fragment manager, so the test waits for it.
		Jobs.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("unbind") != null);
		DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("unbind");
		((Button) ask.getView().findViewById(R.id.dialog_utils_dialog_confirm)).performClick();
		// Confirming sends the unbind request; the test waits until the key leaves the server map.
		Jobs.waitFor(() -> !u.sns.containsKey("2"));

		assertFalse(u.sns.containsKey("2"));
		assertTrue(CurrentUserData.getInstance().isLogin); // logged in by phone, so still logged in
	}
}
