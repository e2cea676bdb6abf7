/*
 * Gives the app one shared entry point for HTTP: it builds GET and POST requests from
 * RequestParams and runs them through a single NetHttpClient. Asynchronous calls are submitted to
 * a cached thread pool as AsyncHttpRequest tasks that report through an AsyncHttpResponseHandler.
 * Synchronous calls run the same task inline and return the reply's bytes or text. When a Context
 * is given, a task's Future is filed under it so cancelRequests can stop it later. Caching applies
 * only after openCached has given the client a cache manager; before that, isCached has no effect.
 */
package cn.velnovex.edog.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltatix.cache.core.CacheManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.HttpContext;

/**
 * Runs NET's requests on one NetHttpClient: the asynchronous ones on a thread pool (with
 * callbacks through an AsyncHttpResponseHandler, and cancellable per Context), the synchronous
 * ones on the calling thread. Requests made with isCached read and fill the cache opened by
 * openCached.
 */
public class NetCencer {

	/**
	 * Created lazily under the class lock; shutDown clears it, so the next getInstance builds a
	 * fresh client and pool.
	 */
	private static NetCencer instance;

	public static synchronized NetCencer getInstance() {
		if (instance == null) {
			instance = new NetCencer();
		}
		return instance;
	}

	private final NetHttpClient netHttpClient;
	private final ExecutorService threadPool;
	/**
	 * Weak keys let a discarded Context drop its list, and weakly held Futures let finished tasks
	 * be collected. Every access synchronizes on the map itself.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
	private NetCacheHelper<String, InitCache.BAT> cacheHelper;

	private NetCencer() {
		netHttpClient = new NetHttpClient();
		threadPool = Executors.newCachedThreadPool();
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
	}

	public void shutDown() {
		// shutdownNow interrupts running tasks and discards queued ones before the connection pool
		// closes. The static instance is cleared only if it is still this object, so shutting down
		// an older instance leaves a newer one in place.
		threadPool.shutdownNow();
		netHttpClient.shutdown();
		synchronized (NetCencer.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** Cancels the asynchronous requests started with this context. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<WeakReference<Future<?>>> requestList;
		synchronized (requestMap) {
			// The context's whole list is taken out under the lock and cancelled outside it; a
			// later request with the same context starts a new list.
			requestList = requestMap.remove(context);
		}
		if (requestList != null) {
			for (WeakReference<Future<?>> requestRef : requestList) {
				Future<?> request = requestRef.get();
				if (request != null) {
					// With mayInterruptIfRunning false, only tasks that have not started are
					// stopped; with true, running ones are interrupted too.
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
	}

	/** Checks that a network is connected. */
	public void addAPN(Context context) throws NetException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new NetException(NetException.REASON_NO_SIGNAL);
		}
	}

	public void setCookieStore(CookieStore cookieStore) {
		netHttpClient.setCookieStore(cookieStore);
	}

	/** A fresh, empty cookie store. */
	public void setDefaultCookieStore(Context context) {
		// The context is not used. Installing a new empty store means cookies from earlier
		// requests, including a session cookie, are no longer sent.
		netHttpClient.setCookieStore(new BasicCookieStore());
	}

	public HttpContext getHttypContext() {
		return netHttpClient.getHttpContext();
	}

	public CookieStore getCookieStore() {
		return netHttpClient.getCookieStore();
	}

	public void setUserAgent(String userAgent) {
		netHttpClient.setUserAgent(userAgent);
	}

	/** Opens the response cache in cacheDir. */
	public void openCached(Context context, File cacheDir) {
		CacheManager<String, InitCache.BAT> cm = InitCache.init(context, cacheDir);
		// Handing the manager to the client is what switches caching on, because setCacheManager
		// sets openCache from it.
		netHttpClient.setCacheManager(cm);
		cacheHelper = cm.getHelper();
	}

	/** Finds a cached reply's file; null until openCached is called. */
	public NetCacheHelper<String, InitCache.BAT> getCacheHelper() {
		return cacheHelper;
	}

	public ThreadSafeClientConnManager getTT() {
		return netHttpClient.getConnManager();
	}

	// ------------------------------------------------------------ building requests

	private static HttpGet newGet(String url, RequestParams params) throws NetException {
		try {
			return new HttpGet(NetUtils.getUrlWithQueryString(url, params));
		} catch (IllegalArgumentException e) {
			// A malformed URL makes HttpGet throw IllegalArgumentException, which is reported as
			// REASON_HTTP_METHOD.
			throw new NetException(NetException.REASON_HTTP_METHOD, e);
		}
	}

	private static HttpPost newPost(String url, RequestParams params) throws NetException {
		HttpPost post;
		try {
			post = new HttpPost(url);
		} catch (IllegalArgumentException e) {
			throw new NetException(NetException.REASON_HTTP_METHOD, e);
		}
		if (params != null) {
			try {
				// The body is form-encoded, or multipart when the params hold files.
				post.setEntity(params.getEntity());
			} catch (UnsupportedEncodingException e) {
				throw new NetException(NetException.REASON_ENCODING, e);
			}
		}
		return post;
	}

	private String cacheKey(boolean isCached, String url, RequestParams params) {
		CacheManager<String, InitCache.BAT> cm = netHttpClient.getCacheManager();
		// A null key means no caching, either because it was not asked for or because openCached
		// has not run yet.
		if (!isCached || cm == null) {
			return null;
		}
		return cm.getCacheProcessHelper().getKeyFromURI(url, params);
	}

	private byte[] sync(boolean isCached, long cachedTime, String url, RequestParams params,
			HttpUriRequest request, boolean binary) throws NetException {
		String key = cacheKey(isCached, url, params);
		// The task runs inline on the caller's thread with no response handler; whether it caches
		// follows from whether a key was found.
		AsyncHttpRequest r = new AsyncHttpRequest(key != null, cachedTime, key, netHttpClient, request, null);
		return r.getData(binary).info.data.data;
	}

	private static String toText(byte[] data) throws NetException {
		try {
			// The bytes are decoded with the same charset the client declares as its content
			// charset.
			return new String(data, AsyncHttpRequest.ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new NetException(NetException.REASON_ENCODING, e);
		}
	}

	private void submit(boolean isCached, long cachedTime, Context context, String url, RequestParams params,
			HttpUriRequest request, AsyncHttpResponseHandler responseHandler) {
		String key = cacheKey(isCached, url, params);
		Future<?> future = threadPool.submit(new AsyncHttpRequest(key != null, cachedTime, key, netHttpClient,
				request, responseHandler));
		// Requests without a context are not recorded, so cancelRequests can never reach them.
		if (context != null) {
			synchronized (requestMap) {
				List<WeakReference<Future<?>>> requestList = requestMap.get(context);
				if (requestList == null) {
					requestList = new LinkedList<WeakReference<Future<?>>>();
					requestMap.put(context, requestList);
				}
				requestList.add(new WeakReference<Future<?>>(future));
			}
		}
	}

	private static void fail(AsyncHttpResponseHandler responseHandler, NetException e) {
		if (responseHandler != null) {
			// Build errors go to the handler with a null body and nothing is submitted; with a
			// null handler the error is dropped.
			responseHandler.sendFailureMessage(e, (String) null);
		}
	}

	private static void addHeaders(HttpUriRequest request, Header[] headers, String contentType) {
		if (headers != null) {
			// setHeaders replaces every header on the request. Because Content-Type is set
			// afterwards, contentType wins over any Content-Type among headers.
			request.setHeaders(headers);
		}
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
	}

	// ------------------------------------------------------------ POST

	public void postAsync(boolean isCached, long cachedTime, Context context, String url, Header[] headers,
			RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
		HttpPost post;
		try {
			post = newPost(url, params);
		} catch (NetException e) {
			// A bad URL is reported through the handler instead of being thrown to the caller.
			fail(responseHandler, e);
			return;
		}
		addHeaders(post, headers, contentType);
		submit(isCached, cachedTime, context, url, params, post, responseHandler);
	}

	public void postAsync(boolean isCached, long cachedTime, Context context, String url, Header[] headers,
			HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		HttpPost post;
		try {
			post = newPost(url, null);
		} catch (NetException e) {
			fail(responseHandler, e);
			return;
		}
		// Sends a prebuilt body as it is. The cache key comes from the URL alone, since params are
		// null here.
		if (entity != null) {
			post.setEntity(entity);
		}
		addHeaders(post, headers, contentType);
		submit(isCached, cachedTime, context, url, null, post, responseHandler);
	}

	public void postAsync(boolean isCached, long cachedTime, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// With no context and no headers, this request cannot be cancelled by context.
		postAsync(isCached, cachedTime, null, url, null, params, null, responseHandler);
	}

	public String postStringSync(String url, RequestParams params) throws NetException {
		// Never uses the cache (false, -1), even after openCached.
		return toText(sync(false, -1, url, params, newPost(url, params), false));
	}

	public byte[] postBinarySync(boolean isCached, long cachedTime, String url, RequestParams params)
			throws NetException {
		return sync(isCached, cachedTime, url, params, newPost(url, params), true);
	}

	public byte[] postBinarySync(String url, RequestParams params) throws NetException {
		return postBinarySync(false, -1, url, params);
	}

	// ------------------------------------------------------------ GET

	public void getAsync(boolean isCached, long cachedTime, Context context, String url, Header[] headers,
			String contentType, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpGet get;
		try {
			// For GET the params go into the URL and are also passed to submit to form the cache
			// key.
			get = newGet(url, params);
		} catch (NetException e) {
			fail(responseHandler, e);
			return;
		}
		addHeaders(get, headers, contentType);
		submit(isCached, cachedTime, context, url, params, get, responseHandler);
	}

	public void getAsync(boolean isCached, long cachedTime, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getAsync(isCached, cachedTime, null, url, null, null, params, responseHandler);
	}

	public void getAsync(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		getAsync(false, -1, null, url, null, null, params, responseHandler);
	}

	public String getStringSync(String url, RequestParams params) throws NetException {
		// Never uses the cache (false, -1), even after openCached.
		return toText(sync(false, -1, url, params, newGet(url, params), false));
	}

	public byte[] getBinarySync(boolean isCached, long cachedTime, String url, RequestParams params)
			throws NetException {
		return sync(isCached, cachedTime, url, params, newGet(url, params), true);
	}

	public byte[] getBinarySync(String url, RequestParams params) throws NetException {
		return getBinarySync(false, -1, url, params);
	}
}
