/*
 * Holds a little app-wide map state in static fields. The friend count and the silenced flag have
 * plain setters, and a drive award goes to the DriveAwardNotice singleton when one exists. Each
 * instance keeps its own flags for whether its map follows the car and in which mode.
 */
package cn.velnovex.edog;

import cn.velnovex.edog.report.DriveAwardNotice;

/**
 * What the old screens tell the map when the user goes back to it. The main map
 * (com.norveren.app.main.MapMainActivity) keeps its panels, popups and dialogs itself and sets
 * them up again when it comes back to the front, so there is no shared map state to clear here.
 * An old map screen (MapBaseActivity) keeps one to say whether its map follows the car.
 */
public class MapStateHelper {
	/** How many friends are on the road, as the last broadcast told it. */
	public static String friendCount = "0";
	/** The user has been silenced ("shup"). */
	public static boolean shutUp;

	/** The level and experience a drive earned, on the map's drive award notice where one is shown. */
	public static void updateDrivingAward(int level, int gainedExp, int experience) {
		// getInstance returns null when no notice is shown; the award is then dropped, not kept
		// for later.
		if (DriveAwardNotice.getInstance() != null) {
			DriveAwardNotice.getInstance().setAwardData(level, gainedExp, experience);
		}
	}

	public static void setFriendCount(String count) {
		friendCount = count;
	}

	public static void setShutUp() {
		shutUp = true;
	}

	/**
	 * These are per instance, unlike the static fields above, so each old map screen has its own
	 * following state.
	 */
	private boolean following;
	private boolean followMode;

	/** Before an old screen opens the map again. */
	public static void resetMapState() {
	}

	/** The back key on an old screen. */
	public static void onBackKey() {
	}

	/** The newcomer guide has shown the map step, and its last step. */
	public static void onGuideMapStepDone() {
	}

	public static void onGuideFinalStepDone() {
	}

	public void startFollowing() {
		following = true;
	}

	public void stopFollowing() {
		following = false;
	}

	/** Whether following also turns the map with the car. */
	public void setFollowMode(boolean followMode) {
		this.followMode = followMode;
	}
}
