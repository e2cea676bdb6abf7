/*
 * Turns drive-share and place-share arguments into protocol objects and posts each on its own
 * background thread. The reply text or failure is then handed to an HttpCallback on the main
 * thread. The key given to the callback is the request URL without NetManager.BASE_URL.
 */
package cn.velnovex.edog.net.api;

import android.os.Handler;
import android.os.Looper;

import cn.velnovex.edog.net.HttpCallback;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.NetworkException;
import cn.velnovex.edog.net.RequestParams;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.location.DriveShare;
import com.velnovex.net.protocal.model.location.SendShareLocation;
import com.velnovex.net.protocal.utils.ProtocalUtils;

/**
 * Sends the drive-share and place-share requests of the old screens through the app's HTTP layer and hands the
 * reply text back on the main thread, keyed by the request's urlSuffix.
 */
public class AccountHolder {
	private static AccountHolder instance;
	/**
	 * Bound to the main looper, so callbacks always run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AccountHolder getInstance() {
		if (instance == null) {
			instance = new AccountHolder();
		}
		return instance;
	}

	/**
	 * Starts sharing the drive (DriveShare): type 3, position and destination in degrees x 100000,
	 * validity in seconds, speed in km/h, remaining time (s) and distance (m).
	 */
	public void requestRoute(int type, int lat, int lng, long expire, int speed, int destLat,
			int destLng, int remainTime, int remainDistance, HttpCallback callback) {
		// Every number is sent as its decimal string.
		post(new DriveShare(String.valueOf(type), String.valueOf(lat), String.valueOf(lng),
				String.valueOf(expire), String.valueOf(speed), String.valueOf(destLat),
				String.valueOf(destLng), String.valueOf(remainTime), String.valueOf(remainDistance)),
				callback);
	}

	/**
	 * Shares a place (SendShareLocation): its title and address, position in degrees x 1000000,
	 * phone, area code and the road it is on.
	 */
	public void shareLocation(String title, String address, int latE6, int lngE6, String phone,
			String adcode, String via, HttpCallback callback) {
		post(new SendShareLocation(title, address, String.valueOf(latE6), String.valueOf(lngE6),
				phone, adcode, via, ""), callback);
	}

	private void post(final BaseData data, final HttpCallback callback) {
		// Assumes the URL starts with BASE_URL; for a URL of BASE_URL followed by "x", the key is
		// "x".
		final String key = data.getUrl().substring(NetManager.BASE_URL.length());
		// One new thread per request, with no pooling and no way to cancel it.
		new Thread("account-holder") {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					RequestParams params = ProtocalUtils.extractParams(data);
					content = NET.postSync(ProtocalUtils.addEncrpt(null, data.getUrl(), params), params);
					// A null reply becomes an error, so onResponse never receives null content.
					if (content == null) {
						error = new NetworkException(new java.io.IOException("no reply"));
					}
				} catch (Exception e) {
					error = new NetworkException(e);
				}
				final String reply = content;
				final Throwable failure = error;
				// Exactly one of onError or onResponse runs, on the main thread; callback must not
				// be null.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callback.onError(key, failure);
						} else {
							callback.onResponse(key, reply);
						}
					}
				});
			}
		}.start();
	}
}
