/** Stand-in for the Baidu mobile statistics SDK's StatService: page and event statistics, sent nowhere. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Records nothing, unlike the SDK, which starts timing the page here until onPause.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
