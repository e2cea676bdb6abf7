/*
 * Gives one shared location service per process, holding the Handler of the listening screen.
 */
package cn.velnovex.data_service;

import android.os.Handler;

/** The one location service of the first version; it holds the Handler of the screen that listens. */
public class LocationService {
	private static LocationService instance;
	private Handler handler;

	/**
	 * Synchronized, so two first calls from different threads cannot create two instances.
	 */
	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
