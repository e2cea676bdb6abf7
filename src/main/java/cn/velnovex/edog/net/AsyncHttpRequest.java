/*
 * Runs one HTTP request on a worker thread and reports the result through a response handler.
 * run() sends the start message, calls getData, and then passes either raw bytes to a binary
 * handler or a UTF-8 decoded string to any other handler, followed by the finish message. getData
 * uses the client's cache manager when caching is requested and enabled, and otherwise fetches
 * over the network with retries, storing the fresh body.
 */
package cn.velnovex.edog.net;

import android.text.TextUtils;

import com.veltatix.cache.core.CacheManager;
import com.veltatix.cache.core.DataLoadInfo;
import com.veltatix.cache.core.LoadedFrom;
import com.veltatix.cache.utils.LG;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

class AsyncHttpRequest implements Runnable {
	//raw data must be save as UTF-8 format,if not encoding error may be occurred ;
	public static final String ENCODING = "UTF-8";
	private boolean isCached = false;
	/**
	 * Lifetime in milliseconds: 1000*60*60*24 = 86,400,000, one day. Only a constructor call with
	 * isCached true replaces it, and a negative value makes entries never expire.
	 */
	private long cachedTime = 1000 * 60 * 60 * 24;
	private String cacheKey;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;
	/**
	 * Set when the handler is a BinaryHttpResponseHandler; it controls both how getData reads the
	 * body and which success callback run() uses.
	 */
	private boolean isBinaryRequest;

	/**
	 * A cache hit builds this with the two-argument constructor, so statusCode stays 0 and headers
	 * stay null; only the network path fills them.
	 */
	public static class NetResultData {

		public NetResultData() {

		}

		public NetResultData(boolean isBinaryData,
				DataLoadInfo<String, InitCache.BAT> info) {
			this.isBinaryData = isBinaryData;
			this.info = info;
		}

		// data body
		public boolean isBinaryData = false;
		public DataLoadInfo<String, InitCache.BAT> info;

		// meta data
		public int statusCode;

		public Header[] headers;

		@Override
		public String toString() {
			return "NetResultData [isBinaryData=" + isBinaryData + ", info="
					+ info + ", statusCode=" + statusCode + ", headers="
					+ Arrays.toString(headers) + "]";
		}

	}

	NetHttpClient netHttpClient;

	public AsyncHttpRequest(boolean isCached, long cachedTime, String cacheKey,
			NetHttpClient netHttpClient, HttpUriRequest client,
			AsyncHttpResponseHandler responseHandler) {
		this.isCached = isCached;
		this.cacheKey = cacheKey;
		if (isCached && TextUtils.isEmpty(cacheKey)) {
			throw new IllegalArgumentException("cacheKey 不能为空");
		}
		if (isCached) {
			this.cachedTime = cachedTime;
		}
		this.netHttpClient = netHttpClient;
		this.request = client;
		this.responseHandler = responseHandler;
		if (responseHandler instanceof BinaryHttpResponseHandler) {
			isBinaryRequest = true;
		}
	}

	public AsyncHttpRequest(NetHttpClient netHttpClient,
			HttpUriRequest client, AsyncHttpResponseHandler responseHandler) {

		// The -1 has no effect because isCached is false, so cachedTime keeps its one-day default.
		this(false, -1, null, netHttpClient, client, responseHandler);
	}

	@Override
	public void run() {
		try {
			if (responseHandler != null) {
				responseHandler.sendStartMessage();
			}

			NetResultData nrd = getData(isBinaryRequest);
			if (isBinaryRequest) {
				BinaryHttpResponseHandler binaryHttpResponseHandler = (BinaryHttpResponseHandler) responseHandler;

				binaryHttpResponseHandler.sendSuccessMessage(nrd.statusCode,
						nrd.info.data.data);
			} else {
				String body = null;
				try {
					// The bytes are UTF-8 whether getData just fetched them or read an entry it
					// stored earlier, so decoding with the same charset restores the text.
					body = new String(nrd.info.data.data, ENCODING);

				} catch (UnsupportedEncodingException e) {
					// default byte2string function
					body = new String(nrd.info.data.data);
					e.printStackTrace();
				}

				responseHandler
						.sendSuccessMessage(nrd.statusCode, nrd.headers, body);

			}

			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
			}
		} catch (NetException e) {
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
				if (isBinaryRequest) {
					responseHandler.sendFailureMessage(e, (byte[]) null);
				} else {
					responseHandler.sendFailureMessage(e, (String) null);
				}
			}
		}
	}

	/**
	 * Worked example of the cache check: an entry time of 1,000 and a cachedTime of 86,400,000
	 * give an expiry of 86,401,000. If the clock is below that, the cached data is returned;
	 * otherwise the entry is removed and the network is used.
	 */
	public  NetResultData getData(boolean isBinaryData) throws NetException {

		CacheManager<String, InitCache.BAT> cm = netHttpClient
				.getCacheManager();
		// [1]Check Cache
		if (isCached && netHttpClient.isOpenCache()) {
			LG.h("N---E---T--------->缓存用的key：" + cacheKey);
			DataLoadInfo<String, InitCache.BAT> di = cm
					.getFromCache(cacheKey);

			// NO_CACHE marks a lookup that found nothing, so only real hits have their age
			// checked.
			if (di != null && di.loadedFrom != LoadedFrom.NO_CACHE) {
				if (cachedTime < 0) {
					// this is forever cached , so return Cache data ;
					LG.h("N---E---T--------->请求走Cache");
					return new NetResultData(isBinaryData, di);
				}
				InitCache.BAT bat = di.data;

				long nt = System.currentTimeMillis();
				LG.h("N---E---T时间参考："
						+ new StringBuilder("放入时间").append(bat.time)
								.append(" 当前时间 ： ").append(nt).append(" 差值：")
								.append(nt - bat.time).toString());

				long ve = bat.time + cachedTime;
				if (ve > System.currentTimeMillis()) {

					LG.h("N---E---T--------->请求走Cache");
					return new NetResultData(isBinaryData, di);
				} else {
					// outof date and clear
					LG.h("N---E---T缓存超时失效--------->移除缓存");
					cm.removeFromCache(cacheKey);

				}
			}
		}

		HttpResponse response = null;

		LG.h("N---E---T--------->请求走网络");
		response = netHttpClient.makeRequestWithRetries(request);

		StatusLine status = response.getStatusLine();
		HttpEntity entity = null;
		byte[] responseBody;
		try {
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				entity = new BufferedHttpEntity(temp);
			}
			if (isBinaryData) {
				responseBody = EntityUtils.toByteArray(entity);
			} else {
				// Text bodies are decoded as UTF-8 and encoded again, so the bytes cached and
				// returned are always UTF-8.
				String body = EntityUtils.toString(entity, ENCODING);
				responseBody = body.getBytes(ENCODING);
			}

		} catch (IOException e) {

			throw new NetException(NetException.REASON_IO, e);
		}

		// The body is read before this check. Any status of 300 or more becomes a REASON_RESPONSE
		// failure, and nothing is cached.
		if (status.getStatusCode() >= 300) {
			HttpResponseException resexc = new HttpResponseException(
					status.getStatusCode(), status.getReasonPhrase());
			throw new NetException(NetException.REASON_RESPONSE, resexc);
		}

		InitCache.BAT cache = new InitCache.BAT(responseBody,
				System.currentTimeMillis());

		// [2]Save in Cache

		if (isCached && netHttpClient.isOpenCache()) {

			cm.putToCache(cacheKey, cache);

		}

		// [3]Return

		DataLoadInfo<String, InitCache.BAT> di = new DataLoadInfo<String, InitCache.BAT>();
		di.loadedFrom = LoadedFrom.NETWORK;
		di.data = cache;

		NetResultData nrd = new NetResultData(isBinaryData, di);
		nrd.headers=response.getAllHeaders();
		nrd.statusCode=status.getStatusCode();
		

		return nrd;
	}
}
