/*
 * Wraps one Apache DefaultHttpClient that every request in the app shares. Connections come from a
 * thread-safe pool, and one synchronized HttpContext carries a single cookie store to every
 * request. Routes go through the JVM ProxySelector, and TLS sockets come from the platform default
 * factory. makeRequestWithRetries sends a request with a bounded retry and turns failures into
 * NetException reasons. The cache manager is only held here, for other code to read through
 * getCacheManager and isOpenCache.
 */
package cn.velnovex.edog.net;

import com.veltatix.cache.core.CacheManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * The one HTTP client of NET: a thread-safe connection pool, one cookie store for all requests
 * (the server keeps the session in a cookie), and the response cache once NET.openCache is
 * called. Connections go through the proxy that the JVM's proxy settings (http.proxyHost /
 * http.proxyPort ...) name, or straight to the host when none is set.
 */
public class NetHttpClient {

	/**
	 * Applies both to the pool total and to each route, so up to 10 connections can be open to a
	 * single host.
	 */
	private static final int MAX_CONNECTIONS = 10;
	/**
	 * Used as both the connect timeout and the read timeout: 20000 ms each.
	 */
	private static final int SOCKET_TIMEOUT = 20 * 1000;
	/**
	 * Retries on top of the first try, so up to 3 attempts in all.
	 */
	private static final int MAX_RETRIES = 2;

	private final DefaultHttpClient httpClient;
	private final ThreadSafeClientConnManager connManager;
	private final HttpContext httpContext;
	private CookieStore cookieStore;

	private CacheManager<String, InitCache.BAT> cacheManager;
	private boolean openCache;

	public NetHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, SOCKET_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, AsyncHttpRequest.ENCODING);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https uses the nested factory, which reads the platform's default TLS settings each time
		// a connection is made.
		schemeRegistry.register(new Scheme("https", new DefaultSSLSocketFactory(), 443));

		connManager = new ThreadSafeClientConnManager(schemeRegistry);
		connManager.setMaxTotal(MAX_CONNECTIONS);
		connManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);

		httpClient = new DefaultHttpClient(connManager, httpParams);
		// The JVM's ProxySelector reads http.proxyHost/http.proxyPort (and https.*, nonProxyHosts)
		// for each request.
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));

		// The synchronized context is shared by all threads, so every request sees the same cookie
		// store.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		setCookieStore(new BasicCookieStore());
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public ThreadSafeClientConnManager getConnManager() {
		return connManager;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		// The client reads cookies from this context attribute; changing only the field would not
		// change what requests send.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void setUserAgent(String userAgent) {
		HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
	}

	public CacheManager<String, InitCache.BAT> getCacheManager() {
		return cacheManager;
	}

	public void setCacheManager(CacheManager<String, InitCache.BAT> cacheManager) {
		this.cacheManager = cacheManager;
		// A null manager turns caching off.
		this.openCache = cacheManager != null;
	}

	public boolean isOpenCache() {
		return openCache && cacheManager != null;
	}

	/**
	 * Sends the request. An I/O error other than a refused connection or an unknown host is tried
	 * again, up to MAX_RETRIES more times.
	 */
	public HttpResponse makeRequestWithRetries(HttpUriRequest request) throws NetException {
		IOException cause = null;
		// i runs 0, 1, 2. For example, two IOExceptions followed by a success return the third
		// response.
		for (int i = 0; i <= MAX_RETRIES; i++) {
			try {
				return httpClient.execute(request, httpContext);
			} catch (ConnectException e) {
				// A refused connection or an unknown host is not retried; it fails at once as
				// REASON_NO_SIGNAL.
				throw new NetException(NetException.REASON_NO_SIGNAL, e);
			} catch (UnknownHostException e) {
				throw new NetException(NetException.REASON_NO_SIGNAL, e);
			} catch (IOException e) {
				cause = e;
				// Once the request is aborted, retrying stops and the last IOException is reported
				// as REASON_IO.
				if (request.isAborted()) {
					break;
				}
			} catch (RuntimeException e) {
				// Runtime errors from the client are not retried.
				throw new NetException(NetException.REASON_HTTPCLIENT, e);
			}
		}
		// Reached when every attempt failed, or after an abort.
		throw new NetException(NetException.REASON_IO, cause);
	}

	public void shutdown() {
		connManager.shutdown();
	}

	/**
	 * TLS sockets made with the JVM's default SSL settings as they are at each connection (not as
	 * they were when the client was made).
	 */
	private static class DefaultSSLSocketFactory implements LayeredSocketFactory {

		private static SSLSocketFactory current() {
			return new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		}

		public Socket createSocket() throws IOException {
			return current().createSocket();
		}

		public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
				HttpParams params) throws IOException {
			return current().connectSocket(sock, host, port, localAddress, localPort, params);
		}

		public boolean isSecure(Socket sock) {
			return current().isSecure(sock);
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			// The layered form wraps an already connected socket, such as a tunnel through a
			// proxy, in TLS.
			return current().createSocket(socket, host, port, autoClose);
		}
	}
}
