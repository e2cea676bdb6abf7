/*
 * Runs the version check off the UI thread and posts page.checkUpdateTask to the page's handler.
 */
package cn.velnovex.edog;

import com.velnovex.net.protocal.utils.Utils;

/** CameraPerferences' "check version": finds the offered version (see UpdateCheckTask) off the UI thread and hands it to checkUpdateTask. */
class CheckUpdateThread extends Thread {
	/** The newer version the last check found, or null. */
	static volatile String offered;
	private final CameraPerferences page;
	/**
	 * Checked only after the check returns, so cancelling stops the post but not the network
	 * request or the write to offered.
	 */
	volatile boolean cancelled;

	CheckUpdateThread(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Written before the post, so the posted task reads this run's result.
		offered = UpdateCheckTask.offeredVersion(Utils.getVersion(page));
		if (!cancelled) {
			page.uiHandler.post(page.checkUpdateTask);
		}
	}
}
