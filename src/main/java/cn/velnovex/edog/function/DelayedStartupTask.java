/*
 * Runnable holding the main screen. When run, it calls BoardDataLoader.getInstance().load with
 * that screen and null.
 */
package cn.velnovex.edog.function;

import cn.velnovex.edog.function.traffic.BoardDataLoader;

/** Two seconds into the main screen, with the first fix in: the traffic boards around the car are asked for. */
class DelayedStartupTask implements Runnable {
	private final MainActivity activity;

	DelayedStartupTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BoardDataLoader.getInstance().load(activity, null);
	}
}
