/*
 * A lazily made singleton that holds a stack of activities. Screens are pushed, then removed one
 * at a time or all together. Pushes, removals and the copy-and-clear in popAllActivity hold the
 * instance lock, but finish() is always called outside it.
 */
package cn.velnovex.edog.maps.commons;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the open screens of the app, in the order they were opened, so that all of them can be
 * closed at once (exit, restart).
 */
public class ApplicationManager {

	private static ApplicationManager instance;
	/**
	 * Holds no duplicates, because pushActivity skips a screen that is already held.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ApplicationManager() {
	}

	public static synchronized ApplicationManager getScreenManager() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// Null screens and screens already held are ignored, so pushing the same screen twice
		// keeps one entry.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/** Takes the screen off the stack and closes it if it is still open. */
	public void popActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		removeActivity(activity);
		// A screen that is already closing is not finished a second time.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** A screen is open. */
	public synchronized boolean hasScreens() {
		return !activityStack.isEmpty();
	}

	/** Closes every open screen, the newest first. */
	public void popAllActivity() {
		List<Activity> open;
		// The stack is copied and cleared under the lock, and the screens are finished afterwards.
		// So finish() runs without the lock, and a screen calling removeActivity while it closes
		// finds nothing left to remove.
		synchronized (this) {
			open = new ArrayList<Activity>(activityStack);
			activityStack.clear();
		}
		// The copy is in push order, so walking back from size-1 closes the newest screen first.
		for (int i = open.size() - 1; i >= 0; i--) {
			Activity activity = open.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
