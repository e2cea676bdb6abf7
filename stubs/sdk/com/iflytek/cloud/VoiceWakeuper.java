/** Stand-in for the iFlytek speech SDK's VoiceWakeuper: the shared wake-word listener. While it
 * listens, an utterance on the stand-in microphone (SpeechInput) that no recogniser takes wakes it:
 * the listener's onResult is called on the main thread, and it keeps listening (keep_alive). */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceWakeuper {

	private static VoiceWakeuper wakeuper;

	private final Handler handler = new Handler(Looper.getMainLooper());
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

	/**
	 * Ignores every parameter, while in the SDK they set things such as the wake threshold and the
	 * resource path.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public boolean isListening() {
		return listening;
	}

	public int startListening(final WakeuperListener listener) {
		listening = true;
		SpeechInput.listenForWakeWord(new SpeechInput.Session() {
			@Override
			public void heard(String wakeWord) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listening) {
							listener.onResult(new WakeuperResult());
						}
					}
				});
			}
		});
		return 0;
	}

	public void stopListening() {
		listening = false;
		SpeechInput.listenForWakeWord(null);
	}
}
