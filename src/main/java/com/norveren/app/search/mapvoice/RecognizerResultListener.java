/*
 * Callback taking a result string and one of the two status codes below.
 */
package com.norveren.app.search.mapvoice;

public interface RecognizerResultListener {
	public final static int ERROR_CODE_SUCCESS = 200;
	public final static int ERROR_CODE_ERROR = 201;
	void onResult(String result, int errorCode);
}
