/*
 * Wraps the page's fetchThemeList as a Runnable for a worker thread.
 */
package cn.velnovex.edog;

/** Fetches CameraPerferences' sound theme list (on a worker thread). */
class ThemeLoaderRunnable implements Runnable {
	private final CameraPerferences page;

	ThemeLoaderRunnable(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.fetchThemeList();
	}
}
