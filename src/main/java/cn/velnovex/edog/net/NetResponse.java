/*
 * Callbacks that deliver a request's result string or its failure, each tagged with the URL.
 */
package cn.velnovex.edog.net;

public interface NetResponse {
	
	public void onRequestSuccess(String url, String result);
	
	public void onRequestFailed(String url, Throwable exception);

}
