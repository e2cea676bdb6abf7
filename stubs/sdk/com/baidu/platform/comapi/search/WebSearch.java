/** Part of the Baidu/AMap search SDK stand-ins (not an SDK class): runs one GET against the
 * provider's documented web API on a worker thread (HttpURLConnection, so the JVM's proxy settings
 * apply) and hands the parsed JSON, or null on any failure, to the callback on the main thread. */
package com.baidu.platform.comapi.search;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebSearch {

	public interface Callback {
		void onResult(JSONObject json);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void get(final String base, final Map<String, String> params, final Callback callback) {
		final String url = base + "?" + query(params);
		new Thread("web-search") {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(fetch(url));
				} catch (Exception e) {
					json = null;
				}
				final JSONObject result = json;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}.start();
	}

	/** The same GET, answered on the calling thread: the parsed JSON, or null on any failure. */
	public static JSONObject getNow(String base, Map<String, String> params) {
		try {
			return new JSONObject(fetch(base + "?" + query(params)));
		} catch (Exception e) {
			return null;
		}
	}

	private static String query(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return sb.toString();
	}

	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != 200) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
