/** Stand-in for the iFlytek speech SDK's VoiceWakeuper: the shared wake-word listener. It listens
 * and stops as asked; no wake word is ever detected here. */
package com.iflytek.cloud;

import android.content.Context;

public class VoiceWakeuper {

	private static VoiceWakeuper wakeuper;

	private boolean listening;

	public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener listener) {
		if (wakeuper == null) {
			wakeuper = new VoiceWakeuper();
		}
		return wakeuper;
	}

	public static VoiceWakeuper getWakeuper() {
		return wakeuper;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean isListening() {
		return listening;
	}

	public int startListening(WakeuperListener listener) {
		listening = true;
		return 0;
	}

	public void stopListening() {
		listening = false;
	}
}
