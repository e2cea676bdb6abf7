/*
 * Holds one process-wide int in memory only, so the send screens' choice is lost and reads 0 again
 * once the process restarts.
 */
package cn.velnovex.edog.util;

/**
 * Which place the send screens share (SendActivity, SendPositionFragment): 201 the destination of
 * the navigation, 202 my position, 203 a chosen place; 0 before any choice. The choice stays while
 * the app runs, so the screen opens on it again.
 */
public class ShareStateManager {

	private static final ShareStateManager instance = new ShareStateManager();

	/**
	 * setState checks nothing: any int is stored as given.
	 */
	private int state = 0;

	public static ShareStateManager getInstance() {
		return instance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
