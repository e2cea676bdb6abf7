/*
 * Builds a SoundThemeAdapter from page.themes, sets it as the list adapter, then closes the
 * progress dialog if there is one; it touches views, so it runs on the UI thread.
 */
package cn.velnovex.edog;

/** Shows the themes SoundThemesPage fetched and closes its progress dialog. */
class ThemesLoadedRunnable implements Runnable {
	private final SoundThemesPage page;

	ThemesLoadedRunnable(SoundThemesPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.themeAdapter = new SoundThemeAdapter(page, page, page.themes);
		page.setListAdapter(page.themeAdapter);
		if (page.progressDialog != null) {
			page.progressDialog.dismiss();
		}
	}
}
