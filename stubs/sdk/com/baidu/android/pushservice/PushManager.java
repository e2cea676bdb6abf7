/** Stand-in for the Baidu Push SDK's PushManager: startWork answers at once with a successful
 * bind, as the push service does, by the RECEIVE broadcast (method "method_bind") to this app, and
 * then fetches the messages for the bound channel from the push service (push.example, plain HTTP,
 * so through the JVM's proxy settings) every few seconds, handing each to the app as the MESSAGE
 * broadcast with extra "message_string". The fetch is timed on the main looper and runs on its own
 * thread. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class PushManager {

	private static final long POLL_INTERVAL_MS = 3000;

	private static Poller poller;

	/**
	 * This stub ignores loginType. The Baidu Push SDK uses it to tell whether the third argument
	 * is an API key or an access token.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		final Context app = context.getApplicationContext();
		// The channel belongs to this installation of the app, as the push service's channels do.
		SharedPreferences prefs = app.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
		String device = prefs.getString("channel_id", null);
		if (device == null) {
			device = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("channel_id", device).commit();
		}
		// In this stub the appid is the API key's hash code rather than an id assigned by the push
		// service.
		String content = "{\"response_params\":{\"appid\":\"" + apiKey.hashCode()
				+ "\",\"channel_id\":\"" + device + "\",\"user_id\":\"" + device + "\"}}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(app.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		app.sendBroadcast(intent);

		synchronized (PushManager.class) {
			if (poller == null || poller.app != app) {
				poller = new Poller(app, device);
				poller.schedule();
			}
		}
	}

	/** Fetches the channel's new messages now and then, and broadcasts them on the main thread. */
	private static class Poller implements Runnable {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Context app;
		final String channel;

		Poller(Context app, String channel) {
			this.app = app;
			this.channel = channel;
		}

		void schedule() {
			handler.postDelayed(this, POLL_INTERVAL_MS);
		}

		@Override
		public void run() {
			new Thread("push-poll") {
				@Override
				public void run() {
					final JSONArray messages = fetch();
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; messages != null && i < messages.length(); i++) {
								Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
								intent.setPackage(app.getPackageName());
								intent.putExtra("message_string", messages.optString(i));
								app.sendBroadcast(intent);
							}
							schedule();
						}
					});
				}
			}.start();
		}

		private JSONArray fetch() {
			HttpURLConnection conn = null;
			try {
				URL url = new URL("http://push.example/messages?channel_id=" + URLEncoder.encode(channel, "UTF-8"));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				return new JSONObject(out.toString("UTF-8")).optJSONArray("messages");
			} catch (Exception e) {
				// no service reachable: try again at the next turn
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
