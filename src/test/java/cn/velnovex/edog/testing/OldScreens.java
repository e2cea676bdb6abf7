/*
 * Builds, starts and resumes an Activity under Robolectric after giving the shadow ActivityManager
 * a single running task whose top activity is that screen. Code that asks the system for the top
 * task therefore finds the screen being tested. The resulting controller goes to
 * SandboxStorage.closeAtEnd, which pauses, stops and destroys the screen when the test ends.
 */
package cn.velnovex.edog.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a screen of the older generations (cn.velnovex.edog.BaseActivity asks, when it stops,
 * which screen is on top: a phone names the app's own task, Robolectric none unless told).
 */
public final class OldScreens {
	private OldScreens() {
	}

	public static <A extends Activity> A open(Class<A> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <A extends Activity> A open(Class<A> screen, Intent intent) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// setClass also overwrites any component the given intent already named, so the task and
		// the launched activity always agree.
		task.topActivity = intent.setClass(RuntimeEnvironment.getApplication(), screen).getComponent();
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		return SandboxStorage.closeAtEnd(Robolectric.buildActivity(screen, intent).setup());
	}
}
