package cn.velnovex.edog;

/**
 * What the old screens tell the map when the user goes back to it. The main map
 * (com.norveren.app.main.MapMainActivity) keeps its panels, popups and dialogs itself and sets
 * them up again when it comes back to the front, so there is no shared map state to clear here.
 * An old map screen (MapBaseActivity) keeps one to say whether its map follows the car.
 */
public class MapStateHelper {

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
