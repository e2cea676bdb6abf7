/*
 * Sends a broadcast to AlarmReceiver and idles the main looper so the receiver runs, then reads
 * notification 45 from the shadow NotificationManager; alarm() cancels it after reading, so each
 * call sees only what that delivery posted. The reminder count is checked in the "alarm_receiver"
 * preferences. The exit test builds one screen, broadcasts the exit action, and expects both
 * NoExit.ExitCalled where the app would exit and that the screen is finishing.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norveren.app.SplashScreenActivity;
import com.norveren.app.settings.UserFeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;

/** The reminder alarm's notification, at most three times. The app's exit action. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAndExitTest {

	@Rule
	public NoExit noExit = new NoExit();

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the alarm's PendingIntent delivers; returns the notification it left, if any. */
	private Notification alarm() {
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		// Broadcasts are queued on the main looper; idling it delivers this one before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(45);
		// Cancelling after each read means a later null can only come from a delivery that posted
		// nothing.
		nm.cancel(45);
		return shown;
	}

	@Test
	public void theAlarmRemindsTheUserToStartTheApp() {
		Notification shown = alarm();

		assertNotNull(shown);
		assertEquals(app.getString(R.string.start_service), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, which
		// must open the splash screen.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void afterThreeRemindersTheAlarmStaysSilent() {
		assertNotNull(alarm());
		assertNotNull(alarm());
		assertNotNull(alarm());

		// The fourth delivery posts nothing, and the stored counter stays at 3.
		assertNull(alarm());
		assertEquals(3, app.getSharedPreferences("alarm_receiver", Context.MODE_PRIVATE).getInt("alarm_times", 0));
	}

	@Test
	public void theExitActionClosesEveryScreenAndEndsTheApp() {
		// An open screen of the app's own activity type, to check that the exit broadcast finishes
		// it.
		CTBActivity open = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();

		boolean exited = false;
		try {
			app.sendBroadcast(new Intent("cn.velnovex.edog.ACTION_APP_EXIT"));
			shadowOf(Looper.getMainLooper()).idle();
		} catch (NoExit.ExitCalled e) {
			exited = true;
		}

		assertTrue(exited);
		assertTrue(open.isFinishing());
	}
}
