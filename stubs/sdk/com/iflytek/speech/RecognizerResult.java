/** Stand-in for the old iFlytek speech SDK's RecognizerResult: the text of one recognition. */
package com.iflytek.speech;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
