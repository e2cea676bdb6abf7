/*
 * Keeps the Context it is built with.
 */
package cn.velnovex.data_service;

import android.content.Context;

/** The first version's data service of the Application; its users only make one. */
public class DataService {
	private final Context context;

	public DataService(Context context) {
		this.context = context;
	}
}
