/*
 * Runs once the theme list is fetched. It closes the progress dialog, builds a SoundThemeAdapter
 * over page.themeList and shows it as a dialog list.
 */
package cn.velnovex.edog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.velnovex.util.AppSettings;

/** Shows CameraPerferences' sound theme list; the theme picked is kept and shown as the preference's summary. */
class ShowThemesRunnable implements Runnable {
	private final CameraPerferences page;

	ShowThemesRunnable(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.themeProgress != null) {
			page.themeProgress.dismiss();
		}
		page.themeAdapter = new SoundThemeAdapter(page, page, page.themeList);
		new AlertDialog.Builder(page).setTitle("选择提示音").setAdapter(page.themeAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SoundTheme theme = (SoundTheme) page.themeList.get(which);
				// which is the row's position in themeList. The pick is stored three ways: in the
				// static selectedTheme, in the saved setting and in the preference summary.
				CameraPerferences.selectedTheme = theme.getName();
				AppSettings.setSoundTheme(theme.getName());
				page.soundThemePref.setSummary(theme.getName());
			}
		}).show();
	}
}
