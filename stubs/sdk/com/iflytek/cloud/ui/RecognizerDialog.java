/** Stand-in for the iFlytek speech SDK's RecognizerDialog: a plain dialog that, while shown,
 * listens on the stand-in microphone (SpeechInput) through a SpeechRecognizer and reports to its
 * RecognizerDialogListener. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
	}

	public void setParameter(String key, String value) {
		recognizer.setParameter(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				// Passes results on but leaves the dialog shown, while the SDK's dialog closes
				// itself after the last result.
				if (listener != null) {
					listener.onResult(result, isLast);
				}
			}

			@Override
			public void onError(SpeechError error) {
				if (listener != null) {
					listener.onError(error);
				}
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

	public void destroy() {
		recognizer.stopListening();
	}
}
