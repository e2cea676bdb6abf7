/*
 * Drives LoginPage and SignUpPage under Robolectric against LocalServer. Tests seed that server's
 * state with addUser and read it back through userByLogin and sessions. Which user is signed in is
 * checked through the cookie that CellLookupTask.request copies into AppSettings: its value is
 * looked up in the server's sessions. requestsOf points NetworkConfig's proxy at a loopback
 * recorder, so the exact method, URI and body a page sends can be compared as one string. It then
 * puts the old proxy settings back.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norveren.app.main.MapMainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.util.AppSettings;
import cn.velnovex.util.NetworkConfig;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Sign up and log in on the first version's pages (LoginPage, SignUpPage, the old server's ur.jsp and ul.jsp). */
@RunWith(RobolectricTestRunner.class)
public class V1AccountTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		// Runs before every test. The cookie has to start out empty: the taken-name test asserts
		// that a refused sign-up leaves none, and each session check reads whichever cookie the
		// last reply stored.
		Jobs.setUp();
		Jobs.forget(AppSettings.class, "preferences");
		Jobs.forget(AppSettings.class, "cookie");
	}

	@Test
	public void twoUsersSignUpAndTheFirstLogsInAgain() throws Exception {
		signUp(open(), "driver_a", "pass1");
		// The second name is not ASCII, so it only matches at the server if the UTF-8 form body
		// survives the POST intact.
		signUp(open(), "驾驶员B", "pass2");
		State.User a = LocalServer.state().userByLogin("driver_a");
		State.User b = LocalServer.state().userByLogin("驾驶员B");
		// Two sign-ups must create two separate accounts, not reuse one.
		assertNotEquals(a.uid, b.uid);

		LoginPage login = open();
		login.usernameInput.setText("driver_a");
		((EditText) login.findViewById(R.id.text_password)).setText("pass1");
		login.findViewById(R.id.button_login).performClick();

		assertEquals(MapMainActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Signing up 驾驶员B last may have stored that account's cookie. The login reply replaces it,
		// so finding a.uid under the stored value shows the new session belongs to driver_a.
		assertEquals(a.uid, LocalServer.state().sessions.get(AppSettings.getCookie().getValue()).uid);
	}

	@Test
	public void signUpAsksForEqualPasswordsAndAFreeName() throws Exception {
		// An existing account named driver_a makes the second, valid attempt hit the taken-name
		// case. SignUpTask maps the reply "-1" to stateTwo for that.
		LocalServer.state().addUser(null, "old", "Old").account = "driver_a";
		SignUpPage page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(SignUpPage.class).setup());
		fill(page, "driver_a", "pass1", "pass2");
		page.findViewById(R.id.registerButtonRegister).performClick();
		// The mismatch is caught on the page before any request, so the toast is checked right
		// after the click with no wait.
		assertEquals("密码不一致", Jobs.toastText());

		((EditText) page.findViewById(R.id.registerEtConfirm)).setText("pass1");
		page.findViewById(R.id.registerButtonRegister).performClick();
		// This click does reach the server, so the toast only appears after SignUpTask's
		// onPostExecute; the test polls for it.
		Jobs.waitFor(() -> "用户名已存在，请换一个".equals(Jobs.toastText()));

		assertEquals("用户名已存在，请换一个", Jobs.toastText());
		assertFalse(page.isFinishing());
		// A refused sign-up must not leave a session cookie behind.
		assertNull(AppSettings.getCookie());
	}

	@Test
	public void theAgreementLinkShowsItsPage() throws Exception {
		SignUpPage page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(SignUpPage.class).setup());
		Spanned label = (Spanned) ((CheckBox) page.findViewById(R.id.registerReadAgreementCb)).getText();
		// The agreement checkbox's label is a Spanned; its first URLSpan holds the agreement's
		// address. It is fetched with a plain HttpURLConnection, which does not use the app's
		// NetworkConfig proxy.
		URLSpan link = label.getSpans(0, label.length(), URLSpan.class)[0];
		HttpURLConnection c = (HttpURLConnection) new URL(link.getURL()).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("agreement.htm"));
		}
	}

	@Test
	public void aWrongPasswordIsToldAndNothingOpens() throws Exception {
		// The stored password is pass1, so "wrong" below must be refused.
		LocalServer.state().addUser(null, "pass1", "A").account = "driver_a";
		LoginPage login = open();
		login.usernameInput.setText("driver_a");
		((EditText) login.findViewById(R.id.text_password)).setText("wrong");
		login.findViewById(R.id.button_login).performClick();
		// While the request runs, the latest dialog can be a ProgressDialog. The wait therefore
		// stops at the first dialog of any other kind, which is the error alert.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("用户名或密码错误", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// A refused login starts no activity and leaves the page open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aSavedAccountLogsInByItselfNextTime() throws Exception {
		State.User a = LocalServer.state().addUser(null, "pass1", "A");
		a.account = "driver_a";
		ActivityController<LoginPage> first = Robolectric.buildActivity(LoginPage.class).setup();
		LoginPage login = first.get();
		login.usernameInput.setText("driver_a");
		((EditText) login.findViewById(R.id.text_password)).setText("pass1");
		((CheckBox) login.findViewById(R.id.check_save_password)).setChecked(true);
		// Both boxes are ticked before the first page is taken through pause, stop and destroy.
		// The second page's behaviour shows that the choices were kept there.
		login.autoLoginBox.setChecked(true);
		first.pause().stop().destroy();

		LoginPage again = open();
		// The new page fills in the saved name and logs in with no click at all.
		assertEquals("driver_a", again.usernameInput.getText().toString());
		assertEquals(MapMainActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		assertEquals(a.uid, LocalServer.state().sessions.get(AppSettings.getCookie().getValue()).uid);
	}

	@Test
	public void aPasswordNotToBeSavedIsNotKept() {
		// Only a password is typed, and save-password stays unticked.
		ActivityController<LoginPage> first = Robolectric.buildActivity(LoginPage.class).setup();
		((EditText) first.get().findViewById(R.id.text_password)).setText("pass1");
		first.pause().stop().destroy();

		// An empty string, not null, is expected. The key is still written when the page goes
		// away, just without pass1.
		assertEquals("", first.get().getPreferences(android.content.Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void signUpSendsThePasswordInTheBodyNotTheUrl() throws Exception {
		SignUpPage page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(SignUpPage.class).setup());
		fill(page, "driver_a", "pass1", "pass1");
		List<String> seen = requestsOf(() -> page.findViewById(R.id.registerButtonRegister).performClick());
		// ur.jsp carries no query string, and the credentials are in the form body. The URI is
		// absolute because the request went through the proxy.
		assertEquals("POST http://edog.example/edog/ur.jsp p1=driver_a&p2=pass1", seen.get(0));
	}

	@Test
	public void loginSendsThePasswordInTheBodyNotTheUrl() throws Exception {
		LoginPage login = open();
		login.usernameInput.setText("driver_a");
		((EditText) login.findViewById(R.id.text_password)).setText("pass1");
		List<String> seen = requestsOf(() -> login.findViewById(R.id.button_login).performClick());
		assertEquals("POST http://edog.example/edog/ul.jsp p1=driver_a&p2=pass1&p3=3", seen.get(0));
	}

	/** The requests ("METHOD uri body") that step sends, to a stand-in on loopback that answers "0". */
	private static List<String> requestsOf(Runnable step) throws Exception {
		// The recorder's handler runs on the server's own thread while the test thread reads the
		// list, hence a thread-safe list.
		List<String> seen = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port; it is read back below for the proxy setting.
		HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		recorder.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The length 1 matches the single byte written next. The reply "0" is neither "1" nor
			// "-1", so a sign-up lands in SignUpTask's refused branch and nothing else opens.
			ex.sendResponseHeaders(200, 1);
			ex.getResponseBody().write('0');
			ex.close();
		});
		recorder.start();
		// The current proxy settings are kept so the finally block can restore them. Otherwise
		// later tests would send their requests to a stopped recorder.
		boolean useProxy = NetworkConfig.useProxy;
		String proxyHost = NetworkConfig.proxyHost;
		int proxyPort = NetworkConfig.proxyPort;
		// With the proxy set, every request CellLookupTask.request sends arrives here whatever its
		// host. That is why edog.example URLs are recorded without ever being resolved.
		NetworkConfig.useProxy = true;
		NetworkConfig.proxyHost = "127.0.0.1";
		NetworkConfig.proxyPort = recorder.getAddress().getPort();
		try {
			step.run();
			// Only the first request matters; the callers read seen.get(0).
			Jobs.waitFor(() -> !seen.isEmpty());
		} finally {
			NetworkConfig.useProxy = useProxy;
			NetworkConfig.proxyHost = proxyHost;
			NetworkConfig.proxyPort = proxyPort;
			// A delay of 0 stops the recorder at once.
			recorder.stop(0);
		}
		return seen;
	}

	private static LoginPage open() {
		return SandboxStorage.closeAtEnd(Robolectric.buildActivity(LoginPage.class).setup());
	}

	/**
	 * An email is always set and the agreement box always ticked, so only name, password and
	 * confirmation vary between calls.
	 */
	private static void fill(SignUpPage page, String name, String password, String confirm) {
		((EditText) page.findViewById(R.id.registerEtUsername)).setText(name);
		((EditText) page.findViewById(R.id.registerEtPassword)).setText(password);
		((EditText) page.findViewById(R.id.registerEtConfirm)).setText(confirm);
		((EditText) page.findViewById(R.id.registerEtEmail)).setText("a@b.example");
		((CheckBox) page.findViewById(R.id.registerReadAgreementCb)).setChecked(true);
	}

	/** From the login page's sign-up button to the main screen the new account reaches. */
	private static void signUp(LoginPage login, String name, String password) throws Exception {
		login.findViewById(R.id.button_signup).performClick();
		// The sign-up page is built from the intent the login page started.
		Intent intent = Jobs.nextStarted();
		SignUpPage page = Jobs.open(intent);
		fill(page, name, password, password);
		page.findViewById(R.id.registerButtonRegister).performClick();
		// A finished sign-up page marks a successful sign-up; a refused one stays open.
		Jobs.waitFor(page::isFinishing);
		// Robolectric does not pass results between separately built activities, so the sign-up
		// page's result code and intent are handed to the login page by hand.
		shadowOf(login).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

		// Given that result, the login page opens the main map, closes itself and keeps the new
		// name filled in.
		assertEquals(MapMainActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(name, login.usernameInput.getText().toString());
	}
}
