/*
 * Each request runs on its own new thread named "tbt-http", through one shared NetHttpClient. The
 * handler is called exactly once per request, with either onSuccess or onFailure.
 */
package cn.velnovex.edog.maps.net.http;

import cn.velnovex.edog.net.NetHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * The navigation engine's HTTP requests (FrameToTBT), sent one worker thread each through the
 * app's HTTP client; a reply of status 200-299 is a success, anything else a failure.
 */
public class TbtHttpClient {

	/**
	 * One client is shared by every request this instance sends.
	 */
	private final NetHttpClient client = new NetHttpClient();

	public void get(String url, BinaryResponseHandler handler) {
		send(new HttpGet(url), handler);
	}

	public void post(String url, BinaryResponseHandler handler) {
		send(new HttpPost(url), handler);
	}

	/** headers: null, or with null entries that are left out. */
	public void post(String url, Header[] headers, HttpEntity entity, String contentType,
			BinaryResponseHandler handler) {
		HttpPost post = new HttpPost(url);
		if (headers != null) {
			for (Header header : headers) {
				if (header != null) {
					post.addHeader(header);
				}
			}
		}
		// setHeader replaces any Content-Type that came in headers.
		post.setHeader("Content-Type", contentType);
		post.setEntity(entity);
		send(post, handler);
	}

	private void send(final HttpUriRequest request, final BinaryResponseHandler handler) {
		new Thread("tbt-http") {
			@Override
			public void run() {
				// Declared outside the try, so a failure after the body was read still hands that
				// body on.
				byte[] body = null;
				try {
					HttpResponse response = client.getHttpClient().execute(request);
					// The body is read before the status check, so an error reply such as 404
					// still passes its body to onFailure.
					body = response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : null;
					int status = response.getStatusLine().getStatusCode();
					// For example, 204 counts as success, while 302 and 500 count as failure.
					if (status < 200 || status >= 300) {
						handler.onFailure(new java.io.IOException("HTTP " + status), body);
						return;
					}
				} catch (Exception e) {
					handler.onFailure(e, body);
					return;
				}
				// Called outside the try, so an exception thrown by onSuccess does not become an
				// onFailure call.
				handler.onSuccess(body);
			}
		}.start();
	}
}
