/** Stand-in for the iFlytek speech SDK's RecognizerListener. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onVolumeChanged(int volume);

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onBeginOfSpeech();

	void onEndOfSpeech();
}
