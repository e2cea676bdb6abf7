/*
 * Reports how an account request ended: success, a server error with a message and a code, or a
 * network error with a message.
 */
package cn.velnovex.edog.api;

/**
 * The outcome of an account request: action names the request; errorCode is the server's reply
 * code (404: no such account, and so on).
 */
public interface AuthCallback {
	void onRequestSuccess(String action);

	void onRequestError(String action, String errorTip, int errorCode);

	void onNetworkError(String action, String errorTip);
}
