/** Stand-in for the OpenUDID library's OpenUDID_manager: a random device id, made once and kept in SharedPreferences. */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String openUDID;

	/** Makes the id if this device has none yet, and loads it. */
	public static synchronized void initOpenUUID(Context context) {
		if (openUDID != null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		openUDID = id;
	}

	/** The device id (made on first use). */
	public static synchronized String getOpenUDID(Context context) {
		if (openUDID == null && context != null) {
			initOpenUUID(context);
		}
		return openUDID;
	}
}
