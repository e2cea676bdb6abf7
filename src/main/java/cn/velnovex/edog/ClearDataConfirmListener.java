/*
 * Performs the confirmed clear-data action on CameraPerferences, then tells the user and closes
 * the screen.
 */
package cn.velnovex.edog;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Toast;

/** Clears the user's settings, after the user confirmed; the settings screen closes. */
class ClearDataConfirmListener implements DialogInterface.OnClickListener {
	private final CameraPerferences page;

	ClearDataConfirmListener(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the default preferences file is cleared. commit writes synchronously, so the data
		// is gone before the screen finishes.
		PreferenceManager.getDefaultSharedPreferences(page).edit().clear().commit();
		Toast.makeText(page, "已清空用户数据", Toast.LENGTH_SHORT).show();
		page.finish();
	}
}
