/*
 * Static helpers that make the Robolectric phone look like a real one. insertSdCard writes into
 * FileCache's list of volumes through reflection and gives each volume a size with ShadowStatFs.
 * launcherIntent builds the intent the home screen would send. The idle, waitFor and nextScreen
 * helpers advance the app's clock through SandboxStorage.step and sleep briefly between steps so
 * background threads can run.
 */
package com.norveren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.velnovex.app.file.FileCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowStatFs;

import cn.velnovex.edog.testing.SandboxStorage;

/** The phone the start tests run on: its storage volumes, its launcher, and its clock. */
public final class Phone {

	private Phone() {
	}

	/**
	 * Adds a writable volume (an SD card) to the ones FileCache found, as on a phone with a card,
	 * and gives every volume a size.
	 */
	@SuppressWarnings("unchecked")
	public static String insertSdCard(File card) throws Exception {
		// The volume list is private, so it is reached through reflection; the list object is
		// changed in place, so FileCache sees the card at once.
		Field f = FileCache.class.getDeclaredField("mSdcard2Paths");
		f.setAccessible(true);
		List<String> paths = (List<String>) f.get(FileCache.getInstance());
		card.mkdirs();
		// Inserting the same card twice does not add it twice, but every volume's sizes are
		// registered again below.
		if (!paths.contains(card.getAbsolutePath())) {
			paths.add(card.getAbsolutePath());
		}
		int gb = 262144; // 4 KB blocks in 1 GB
		for (int i = 0; i < paths.size(); i++) {
			// Volume i gets 8<<i GB in total and 3<<i GB free and available; the first volume has
			// 8 GB with 3 GB free, the second 16 GB with 6 GB free.
			ShadowStatFs.registerStats(paths.get(i), (8 << i) * gb, (3 << i) * gb, (3 << i) * gb);
		}
		return card.getAbsolutePath();
	}

	/** The intent the home screen sends when the app's icon is tapped (MAIN/LAUNCHER). */
	public static Intent launcherIntent(Application app) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
		}
		ResolveInfo ri = found.get(0);
		// The first match is made explicit through its component, and NEW_TASK is added as a
		// launcher start would have.
		return new Intent(main).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Lets ms of the app's time pass, with its background threads and the server running. */
	public static void idle(long ms) throws InterruptedException {
		// Time moves in 100 ms steps, so ms is rounded up: idle(250) runs three steps, 300 ms in
		// all. Each step sleeps 20 ms of real time.
		for (long t = 0; t < ms; t += 100) {
			SandboxStorage.step(100);
			Thread.sleep(20);
		}
		// Tasks queued on the main looper run only here, once the time has passed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (its clock stands still) until done, waiting for the app's background work; 300 rounds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		int i = 0;
		// The condition is checked before every step, so a condition already true costs no step;
		// step(0) leaves the app's clock where it is.
		for (; i < 300 && !done.call(); i++) {
			SandboxStorage.step(0);
			Thread.sleep(20);
		}
		// After 300 rounds, about 6 s of real time, the method only prints the stack and returns;
		// the caller's next assertion decides the test.
		if (i == 300) System.err.println("WAITFOR-TIMEOUT " + java.util.Arrays.toString(new Throwable().getStackTrace()));
	}

	/** The next screen the app started, waiting up to ms of its time for it. */
	public static Intent nextScreen(Application app, long ms) throws InterruptedException {
		// Checks before every 100 ms step: nextScreen(app, 2000) makes 20 checks and returns null
		// if all of them find nothing.
		for (long t = 0; t < ms; t += 100) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			SandboxStorage.step(100);
			Thread.sleep(20);
		}
		return null;
	}
}
