/*
 * Shows the version check result on the UI thread, but only while CameraPerferences' progress
 * dialog is still open.
 */
package cn.velnovex.edog;

/** Shows CameraPerferences' version check result and closes its progress dialog. */
class CheckUpdateResultRunnable implements Runnable {
	private final CameraPerferences page;

	CheckUpdateResultRunnable(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void run() {
		// If the user has already closed the dialog, the result is dropped silently.
		if (page.updateProgress != null && page.updateProgress.isShowing()) {
			UpdateCheckTask.showResult(page, CheckUpdateThread.offered);
			page.updateProgress.dismiss();
		}
	}
}
