/** Stand-in for the old iFlytek speech SDK's RecognizerDialogListener. */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** The session ended; error is null when it ended well. */
	void onEnd(SpeechError error);
}
