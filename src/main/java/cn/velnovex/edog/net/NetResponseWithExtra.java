/*
 * The same callbacks as NetResponse, each with an extra object argument added.
 */
package cn.velnovex.edog.net;

public interface NetResponseWithExtra {
	
	public void onRequestSuccess(String url, String result, Object extra);
	
	public void onRequestFailed(String url, Throwable exception, Object extra);

}
