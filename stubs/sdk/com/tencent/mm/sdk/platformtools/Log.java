/** Stand-in for the WeChat SDK's log helper: lines go to the platform log. */
package com.tencent.mm.sdk.platformtools;

public final class Log {
	private Log() {
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
