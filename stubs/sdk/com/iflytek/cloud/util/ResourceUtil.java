/** Stand-in for the iFlytek speech SDK's ResourceUtil: names a bundled resource for the engine. */
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

	public enum RESOURCE_TYPE {
		assets, res, path
	}

	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		// Ignores the context and the type, unlike the SDK.
		return "fo|" + path;
	}
}
