package cn.velnovex.edog;

/**
 * What the old screens tell the map when the user goes back to it. The main map
 * (com.norveren.app.main.MapMainActivity) keeps its panels, popups and dialogs itself and sets
 * them up again when it comes back to the front, so there is no shared map state to clear here.
 */
public class MapStateHelper {

	/** Before an old screen opens the map again. */
	public static void resetMapState() {
	}

	/** The back key on an old screen. */
	public static void onBackKey() {
	}
}
