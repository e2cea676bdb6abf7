/*
 * Shows the running notification with NotificationUtil, then sends what its close button and its
 * tap would send. NoExit turns the process exit into an ExitCalled exception, so the test can
 * check what happened before it. Two settings screens are open and a current user is set first.
 * The user record must then be written under files/users as JSON.
 */
package cydelor.group.notification;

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

import com.norveren.app.settings.HelpAboutActivity;
import com.norveren.app.settings.UserFeedbackActivity;
import com.velnovex.appdata.CurrentUserData;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.ResultActivity;
import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.utils.NotificationUtil;

/**
 * The "app running" notification and its close button, which sends com.norveren.exitapp:
 * every open screen closes, the user is saved and the process ends. Tapping the
 * notification brings the app forward through ResultActivity, which closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAppReceiverTest {

	/**
	 * Without this rule, the exit the receiver calls would end the test run.
	 */
	@Rule
	public NoExit noExit = new NoExit();

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void theCloseButtonOfTheRunningNotificationClosesEveryScreenAndSavesTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CTBActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		CTBActivity help = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();
		// Sets the uid that names the saved file and the nickname looked for in it.
		CurrentUserData.getInstance().uid = "4711";
		CurrentUserData.getInstance().nick_name = "Ann";

		new NotificationUtil().showRunBackGroundNotifaction(app, CTBActivity.NOTIFICATION_ID);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(CTBActivity.NOTIFICATION_ID);
		assertNotNull(shown);

		boolean exited = false;
		try {
			// what the close button's pending intent sends
			app.sendBroadcast(new Intent(ExitAppReceiver.EXIT_ACTION));
			// The broadcast is only delivered when the main looper runs. The exit happens inside
			// this call, which is why it sits in the try.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (NoExit.ExitCalled e) {
			exited = true;
		}

		assertTrue(exited);
		// Both screens were opened before the broadcast, and every open one must be finishing.
		assertTrue(feedback.isFinishing());
		assertTrue(help.isFinishing());
		// The running notification is cancelled on exit.
		assertNull(shadowOf(nm).getNotification(CTBActivity.NOTIFICATION_ID));
		File saved = new File(new File(app.getFilesDir(), "users"), "4711");
		assertTrue(saved.exists());
		// The saved JSON must carry the nickname exactly in this key and value form.
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"nick_name\":\"Ann\""));
	}

	@Test
	public void tappingTheNotificationBringsTheAppForwardThroughResultActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new NotificationUtil().showRunBackGroundNotifaction(app, CTBActivity.NOTIFICATION_ID);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(CTBActivity.NOTIFICATION_ID);

		// Robolectric keeps the intent the content PendingIntent was made from, so the tap is
		// simulated by starting that intent.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ResultActivity.class.getName(), tap.getComponent().getClassName());
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, tap).setup().get();
		// ResultActivity finishes during its own setup.
		assertTrue(result.isFinishing());
	}
}
