/** Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context and the API key
 * (manifest meta-data com.baidu.lbsapi.API_KEY) that the search stand-ins send with their requests. */
package com.baidu.mapapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SDKInitializer {

	private static String apiKey = "";

	/**
	 * The key is only read from the manifest and never verified. The SDK checks it and broadcasts
	 * an error when it is refused.
	 */
	public static void initialize(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("com.baidu.lbsapi.API_KEY") != null) {
				apiKey = info.metaData.getString("com.baidu.lbsapi.API_KEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			apiKey = "";
		}
	}

	/** The key read by initialize, "" before it. */
	public static String getApiKey() {
		return apiKey;
	}
}
