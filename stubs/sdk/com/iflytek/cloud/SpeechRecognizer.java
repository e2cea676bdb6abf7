/** Stand-in for the iFlytek speech SDK's SpeechRecognizer: one listening session at a time on the
 * stand-in microphone (SpeechInput); the listener is called on the main thread. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	static final int ERROR_NO_SPEECH = 10118;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private Session session;

	private class Session implements SpeechInput.Session {
		private final RecognizerListener listener;

		Session(RecognizerListener listener) {
			this.listener = listener;
		}

		@Override
		public void heard(final String result) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (session != Session.this) {
						return;
					}
					session = null;
					listener.onBeginOfSpeech();
					listener.onEndOfSpeech();
					// Sends the whole text as one final result, while the SDK may send several
					// partial results before the one with isLast true.
					listener.onResult(new RecognizerResult(result), true);
				}
			});
		}

		void silence() {
			if (session == this && SpeechInput.stop(this)) {
				session = null;
				listener.onError(new SpeechError(ERROR_NO_SPEECH, "No speech was heard (10118)"));
			}
		}
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public boolean isListening() {
		return session != null;
	}

	public int startListening(RecognizerListener listener) {
		stopListening();
		final Session current = new Session(listener);
		session = current;
		SpeechInput.listen(current);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				current.silence();
			}
		}, silenceTimeout(params));
		return 0;
	}

	/**
	 * Drops the session with no result or error here, while the SDK's stopListening ends the
	 * recording and still delivers the result of what was heard.
	 */
	public void stopListening() {
		if (session != null) {
			SpeechInput.stop(session);
			session = null;
		}
	}

	/** The vad_bos parameter (ms of silence before "no speech"), 5000 when unset. */
	static long silenceTimeout(Map<String, String> params) {
		try {
			return Long.parseLong(params.get("vad_bos"));
		} catch (Exception e) {
			return 5000;
		}
	}
}
