/*
 * Wraps the static SoundThemesPage.loadThemes call for this page as a Runnable to run off the UI
 * thread.
 */
package cn.velnovex.edog;

/** Fetches SoundThemesPage's list (on a worker thread). */
class ThemesFetchRunnable implements Runnable {
	private final SoundThemesPage page;

	ThemesFetchRunnable(SoundThemesPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		SoundThemesPage.loadThemes(page);
	}
}
