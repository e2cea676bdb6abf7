package cn.velnovex.edog.net;

import android.content.Context;

import com.veltatix.cache.utils.LG;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.HttpContext;

/**
 * Static entry point over one shared NetCencer. Every call creates it first if needed.
 */
public class NET {

	private static NetCencer netCencer;

	/**
	 * The null check is repeated inside the lock so that two racing threads do not both call
	 * getInstance.
	 */
	private static void checkInit() {
		if (netCencer == null) {
			synchronized (NET.class) {
				if (netCencer == null) {
					netCencer = NetCencer.getInstance();
				}

			}

		}
	}

	public static NetCencer getNetCenter() {
		checkInit();

		return netCencer;
	}

	public static void shutDown() {

		// After shutDown, the next call through checkInit fetches an instance from
		// NetCencer.getInstance() again.
		if (netCencer != null) {
			netCencer.shutDown();
			netCencer = null;
		}
	}

	public static void cancelRequests(Context context,
			boolean mayInterruptIfRunning) {
		checkInit();

		netCencer.cancelRequests(context, mayInterruptIfRunning);
	}

	private static void addAPN(Context context) throws NetException {
		checkInit();
		netCencer.addAPN(context);
	}

	public static void setCookieStore(CookieStore cookieStore) {
		checkInit();
		// A null store is ignored and the current one stays.
		if (cookieStore != null) {
			netCencer.setCookieStore(cookieStore);
		}
	}

	public static void setDefaultCookieStore(Context context) {
		checkInit();
		netCencer.setDefaultCookieStore(context);
	}

	public static HttpContext getHttpContext() {
		checkInit();
		return netCencer.getHttypContext();
	}

	public static CookieStore getCookieStore() {
		checkInit();
		return netCencer.getCookieStore();
	}

	public static void setUserAgent(String userAgent) {
		checkInit();
		netCencer.setUserAgent(userAgent);
	}

	/**
	 * Sets up the on-disk cache in cacheDir for requests made with isCached.
	 */
	public static void openCache(Context context, File cacheDir) {
		checkInit();
		netCencer.openCached(context, cacheDir);
	}

	public static NetCacheHelper<String, InitCache.BAT> getCacheHelper() {
		checkInit();
		return netCencer.getCacheHelper();
	}

	public static ThreadSafeClientConnManager getConnManager() {
		checkInit();
		return netCencer.getTT();
	}

	/**
	 * Only toggles LG logging, so it does not need the shared instance.
	 */
	public static void setDebugMode(boolean debug) {
		LG.openDebug(debug);
	}

	// ----------------------------http异步

	/**
	 * Perform a HTTP POST request.
	 * 
	 * @param isCached
	 *            enable cache
	 * @param cachedTime
	 *            when enable cache ，if cache time expire clear cache ;
	 * @param context
	 *            {@link Context} to use for the async task
	 * @param url
	 *            the URL to send the request to.
	 * @param headers
	 *            the headers to be sent with this request, can be null.
	 * @param params
	 *            the set of parameters to include in the request, can be null.
	 * @param contentType
	 *            the content type of the request body, can be null.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	public static void postAsync(boolean isCached, long cachedTime,
			Context context, String url, Header[] headers,
			RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		checkInit();
		// The headers apply only to this request; the context is passed on for cancelRequests.
		netCencer.postAsync(isCached, cachedTime, context, url, headers,
				params, contentType, responseHandler);

	}

	/**
	 * Perform a HTTP POST request with a raw entity body.
	 * 
	 * @param isCached
	 *            enable cache
	 * @param cachedTime
	 *            when enable cache ，if cache time expire clear cache ;
	 * @param context
	 *            {@link Context} to use for the async task
	 * @param url
	 *            the URL to send the request to.
	 * @param headers
	 *            the headers to be sent with this request, can be null.
	 * @param entity
	 *            the body to send with this request, can be null.
	 * @param contentType
	 *            the content type of {@code entity}, can be null.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	@Deprecated
	public static void postAsync(boolean isCached, long cachedTime,
			Context context, String url, Header[] headers, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		checkInit();
		netCencer.postAsync(isCached, cachedTime, context, url, headers,
				entity, contentType, responseHandler);
	}

	/**
	 * Perform a HTTP POST request.
	 * 
	 * @param isCached
	 *            enable cache
	 * @param cachedTime
	 *            when enable cache ，if cache time expire clear cache ;
	 * @param url
	 *            the URL to send the request to.
	 * @param params
	 *            additional POST parameters to send with the request.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	public static void postAsync(boolean isCached, long cachedTime, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		checkInit();
		netCencer.postAsync(isCached, cachedTime, url, params, responseHandler);

	}

	public static void postAsync(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// POST with caching off and no context, headers or content type.
		postAsync(false, -1, null, url, null, params, null, responseHandler);
	}

	public static String postSync(String url, RequestParams params)
			throws NetException {
		// Blocks the calling thread until the body is read, and throws NetException on failure.
		checkInit();
		return netCencer.postStringSync(url, params);
	}

	public static byte[] postSyncWithBinary(boolean isCached, long cachedTime,
			String url, RequestParams params) throws NetException {
		checkInit();
		// Blocking call that returns raw body bytes, with the cache flag and lifetime passed
		// through.
		return netCencer.postBinarySync(isCached, cachedTime, url, params);
	}

	public static byte[] postSyncWithBinary(String url, RequestParams params)
			throws NetException {
		checkInit();
		return netCencer.postBinarySync(url, params);
	}

	/**
	 * 异步
	 */

	/**
	 * Perform a HTTP GET request and track the Android Context which initiated
	 * the request with customized headers
	 * 
	 * @param isCached
	 *            enable cache
	 * @param cachedTime
	 *            when enable cache ，if cache time expire clear cache ;
	 * @param context
	 *            the Android Context which initiated the request.
	 * @param url
	 *            the URL to send the request to.
	 * @param headers
	 *            set headers only for this request
	 * @param params
	 *            additional GET parameters to send with the request.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	public static void getAsync(boolean isCached, long cachedTime,
			Context context, String url, Header[] headers, String contentType,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		checkInit();
		// Same parameters as postAsync, with contentType placed before params.
		netCencer.getAsync(isCached, cachedTime, context, url, headers,
				contentType, params, responseHandler);

	}

	/**
	 * Perform a HTTP GET request.
	 * 
	 * @param isCached
	 *            enable cache
	 * @param cachedTime
	 *            when enable cache ，if cache time expire clear cache ;
	 * @param url
	 *            the URL to send the request to.
	 * @param params
	 *            additional GET parameters to send with the request.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	public static void getAsync(boolean isCached, long cachedTime, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		checkInit();
		netCencer.getAsync(isCached, cachedTime, url, params, responseHandler);
	}

	/**
	 * Perform a HTTP GET request.
	 * 
	 * @param url
	 *            the URL to send the request to.
	 * @param params
	 *            additional GET parameters to send with the request.
	 * @param responseHandler
	 *            the response handler instance that should handle the response.
	 */
	public static void getAsync(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		checkInit();
		netCencer.getAsync(url, params, responseHandler);
	}

	/*--------------------------------同步-------------------------*/

	public static String getSync(String url, RequestParams params)
			throws NetException {
		checkInit();
		// Blocking GET that returns the body as a string.
		return netCencer.getStringSync(url, params);
	}

	public static byte[] getSyncWithBinary(boolean isCached, long cachedTime,
			String url, RequestParams params) throws NetException {
		checkInit();
		return netCencer.getBinarySync(isCached, cachedTime, url, params);
	}

	public static byte[] getSyncWithBinary(String url, RequestParams params)
			throws NetException {
		checkInit();
		return netCencer.getBinarySync(url, params);
	}

}
