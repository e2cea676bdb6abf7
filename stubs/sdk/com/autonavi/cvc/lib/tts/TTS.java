/** Stand-in for AutoNavi's TTS library (speech synthesis, a device): it takes the text to speak
 * and speaks nothing; the text goes to the log. */
package com.autonavi.cvc.lib.tts;

import android.util.Log;

public class TTS {

	public static void TTSPlay(String text) {
		Log.i("TTS", text);
	}

	/** timeout: how long (ms) the text may take to be spoken. */
	public static void TTSPlay(String text, int timeout) {
		Log.i("TTS", text);
	}
}
