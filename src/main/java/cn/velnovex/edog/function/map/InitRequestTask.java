/*
 * Runs three steps in a fixed order: getLastPointsInfo, then HomeActivity.cameraData's current
 * list is handed to mapPage, then requestCameraData.
 */
package cn.velnovex.edog.function.map;

/** The map screen's first work: the cameras kept from before, then those around the car. */
class InitRequestTask implements Runnable {
	private final HomeActivity activity;

	InitRequestTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.getLastPointsInfo();
		activity.mapPage.setCameraList(HomeActivity.cameraData.getCameraList());
		activity.requestCameraData();
	}
}
