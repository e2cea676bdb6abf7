/** Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK singleton made by createUtility;
 * it accepts its parameters. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// Ignores params, such as the appid, which the SDK uses.
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	public boolean setParameter(String key, String value) {
		return key != null;
	}
}
