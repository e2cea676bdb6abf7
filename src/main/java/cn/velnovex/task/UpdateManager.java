/*
 * Tracks AsyncTasks so they can be cancelled together; add and addTask do the same thing, as do
 * stop and cancelAll.
 */
package cn.velnovex.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The background tasks of a screen, cancelled together when it ends. */
public class UpdateManager {
	private final List<AsyncTask> tasks = new ArrayList<AsyncTask>();

	public void add(AsyncTask task) {
		tasks.add(task);
	}

	public void addTask(AsyncTask task) {
		add(task);
	}

	public void cancelAll() {
		for (AsyncTask task : tasks) {
			// true interrupts a running task; cancelling a task that has already finished has no
			// effect.
			task.cancel(true);
		}
		tasks.clear();
	}

	public void stop() {
		cancelAll();
	}
}
