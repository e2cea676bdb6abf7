package cn.velnovex.task;

import android.os.AsyncTask;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cn.velnovex.util.AppSettings;
import cn.velnovex.util.NetworkConfig;

/**
 * A request of the first version to its server off the UI thread: execute(url) fetches the URL
 * (subclasses build theirs from other parameters) and hands the reply to the callback.
 */
public class CellLookupTask extends AsyncTask<String, Void, String> {
	private CellLookupCallback callback;

	public void setCallback(CellLookupCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		return request(params[0], null);
	}

	@Override
	protected void onPostExecute(String reply) {
		if (callback != null) {
			callback.onResult(reply);
		}
	}

	/**
	 * GET url (POST body when there is one: JSON as it is, else a form) through the network's proxy
	 * with the session cookie, keeping the session cookie the server sets. The reply's text, or null
	 * when the request failed.
	 */
	public static String request(String url, String body) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		if (NetworkConfig.useProxy) {
			params.setParameter("http.route.default-proxy", new HttpHost(NetworkConfig.proxyHost, NetworkConfig.proxyPort));
		}
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			if (AppSettings.getCookie() != null) {
				client.getCookieStore().addCookie(AppSettings.getCookie());
			}
			HttpUriRequest request = new HttpGet(url);
			if (body != null) {
				HttpPost post = new HttpPost(url);
				StringEntity entity = new StringEntity(body, "utf-8");
				if (!body.startsWith("{")) {
					entity.setContentType("application/x-www-form-urlencoded; charset=utf-8");
				}
				post.setEntity(entity);
				request = post;
			}
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			String reply = EntityUtils.toString(response.getEntity(), "utf-8");
			for (Cookie cookie : client.getCookieStore().getCookies()) {
				AppSettings.setCookie(cookie);
			}
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
