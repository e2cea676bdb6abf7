/*
 * Clears the stored cookie and both credentials through AppSettings, then finishes the settings
 * page.
 */
package cn.velnovex.edog;

import cn.velnovex.util.AppSettings;

/** Signs out: the session is dropped and the settings screen closes. */
class LogoutRunnable implements Runnable {
	private final CameraPerferences page;

	LogoutRunnable(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void run() {
		AppSettings.setCookie(null);
		AppSettings.setCredentials(null, null);
		page.finish();
	}
}
