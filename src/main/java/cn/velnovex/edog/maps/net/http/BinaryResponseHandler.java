/*
 * Both callbacks are empty, so a caller overrides only the ones it needs.
 */
package cn.velnovex.edog.maps.net.http;

/**
 * What TbtHttpClient hands a request's answer to: the body's bytes, or the failure with whatever
 * body came. Both run on the request's worker thread.
 */
public class BinaryResponseHandler {

	public void onSuccess(byte[] responseBody) {
	}

	/**
	 * responseBody is null when no body was read.
	 */
	public void onFailure(Throwable error, byte[] responseBody) {
	}
}
