/** Stand-in for the old iFlytek speech SDK's SpeechError: the code and text of a failed session. */
package com.iflytek.speech;

public class SpeechError {

	public final int code;
	public final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}
}
