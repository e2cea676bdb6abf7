/** Stand-in for the old iFlytek speech SDK's RecognizerDialog: a plain dialog that, while shown,
 * listens on the stand-in microphone (com.iflytek.cloud.SpeechInput) through the newer SDK's
 * recognizer stand-in and reports to its RecognizerDialogListener. */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
		// Leaves the init parameters, such as the appid, unused, unlike the SDK.
		recognizer = SpeechRecognizer.createRecognizer(context, null);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
		// Keeps only the engine, as a recognizer parameter, and drops the params and grammar that
		// the SDK applies to the recognition.
		recognizer.setParameter("engine", engine);
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		recognizer.setParameter("sample_rate", rate == SpeechConfig.RATE.rate8k ? "8000" : "16000");
	}

	@Override
	public void show() {
		super.show();
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onResult(com.iflytek.cloud.RecognizerResult result, boolean isLast) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(result.getResultString()));
				dismiss();
				if (listener != null) {
					listener.onResults(results, isLast);
					listener.onEnd(null);
				}
			}

			@Override
			public void onError(com.iflytek.cloud.SpeechError error) {
				dismiss();
				if (listener != null) {
					listener.onEnd(new SpeechError(error.getErrorCode(), error.getErrorDescription()));
				}
			}

			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onEndOfSpeech() {
			}
		});
	}

	@Override
	public void dismiss() {
		recognizer.stopListening();
		super.dismiss();
	}
}
