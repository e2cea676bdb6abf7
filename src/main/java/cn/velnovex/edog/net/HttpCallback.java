/*
 * Receives a share request's reply text, or its failure, keyed by the request's suffix.
 */
package cn.velnovex.edog.net;

/** The answer to a request sent through AccountHolder: url is the request's key (its urlSuffix). */
public interface HttpCallback {
	void onResponse(String url, String content);

	void onError(String url, Throwable throwable);
}
