/*
 * Helpers shared by the group-screen tests: per-test setup, a bounded wait that drives the main
 * looper and the sandbox clock, and reading toasts, drawn text and started activities. It also
 * makes fresh phone numbers and logs a user in as the login screen would. waitFor is the core:
 * nextStarted and every test poll through it, so replies that arrive on other threads are handled
 * between steps.
 */
package cydelor.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.velnovex.appdata.CurrentUserData;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.State;

/** What the group-screen tests do again and again: start the server, wait, read toasts and the next screen. */
public final class Jobs {
	private Jobs() {
	}

	/** The phone's storage is there, the server runs, nobody is logged in (see SandboxStorage). */
	public static void setUp() {
		cn.velnovex.edog.testing.SandboxStorage.newTest();
	}

	/**
	 * Drops a singleton that holds the Context of an earlier test (each test has its own
	 * Application; the app has one).
	 */
	public static void forget(Class<?> c, String field) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper, its clock along with real time, until done (server replies come on
	 * other threads, each step waits for them); at most 6 s of its clock.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round advances the sandbox clock by 20 ms and sleeps 20 ms of real time, so 300
		// rounds are at most 6 s of that clock.
		int i = 0;
		for (; i < 300 && !done.call(); i++) {
			cn.velnovex.edog.testing.SandboxStorage.step(20);
			Thread.sleep(20);
		}
		// A timeout only prints the caller's stack to stderr and returns, so the caller's own
		// assertion reports the failure.
		if (i == 300) System.err.println("WAITFOR-TIMEOUT " + java.util.Arrays.toString(new Throwable().getStackTrace()));
		// A last idle runs whatever the main looper has due once the wait ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the last toast: the app's own toasts carry it in their view (R.id.message). */
	public static String toastText() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast with a custom view holding R.id.message gives that view's text; otherwise the
		// plain toast text from the shadow is used.
		if (t.getView() != null && t.getView().findViewById(R.id.message) != null) {
			return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text a view draws (a drawn view such as CircleProgress shows it only on its canvas). */
	public static String drawnText(android.view.View v) {
		final StringBuilder text = new StringBuilder();
		// drawText on the canvas is overridden to collect every string drawn. The bitmap is at
		// least 1×1, because createBitmap rejects zero sizes, which an unmeasured view would have.
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(v.getWidth(), 1),
				Math.max(v.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, android.graphics.Paint paint) {
				text.append(s);
			}
		});
		return text.toString();
	}

	/** Waits for the next screen the app starts and returns its Intent. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the Intent it took from the queue of
		// started activities.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen an Intent names, as Android would; the user leaves it when the test ends. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A open(Intent intent) throws Exception {
		// The activity class is loaded by the name the Intent's component holds.
		Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
		if (c.getName().equals("com.norveren.app.main.MapMainActivity")) { // its onDestroy ends the process
			return Robolectric.buildActivity(c, intent).setup().get();
		}
		// Other screens go to SandboxStorage.closeAtEnd, which closes them when the test ends.
		return cn.velnovex.edog.testing.SandboxStorage.closeAtEnd(Robolectric.buildActivity(c, intent).setup());
	}

	/**
	 * Starts from the clock in microseconds, so separate runs begin at different numbers.
	 */
	private static long phones = System.nanoTime() / 1000;

	/** A mobile number no user has yet (the server keeps its users for the whole run). */
	public static synchronized String newPhone() {
		// Increments the counter, then keeps its last eight digits behind "139". For example,
		// 1234567890123 becomes 1234567890124, giving "13967890124".
		return String.format("139%08d", ++phones % 100000000L);
	}

	/** Logs u in as LoginActivity would leave the session. */
	public static void loggedIn(State.User u, String password) throws Exception {
		// Logs in with a blocking request to the server, then copies its uid, token and name into
		// the current-user session.
		com.velnovex.net.protocal.model.user.UserLogin login = com.velnovex.net.protocal.NetManager.getInstance()
				.requestSync(new com.velnovex.net.protocal.model.user.UserLogin(u.phone, password));
		CurrentUserData me = CurrentUserData.getInstance();
		me.isLogin = true;
		me.uid = login.uid;
		me.authtoken = login.authtoken;
		me.nick_name = login.uname;
		me.loginType = 3;
		me.phoneNum = u.phone;
	}
}
