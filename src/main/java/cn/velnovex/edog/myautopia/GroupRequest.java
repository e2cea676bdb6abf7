/*
 * Shared helpers for the group tasks, used in a fixed order: a worker thread calls post, then
 * hands the outcome to onMain, which queues it on the main looper. Failures never throw. post
 * gives null on any error, and ret and message give "" for text that is not JSON. So callers test
 * for null first and then compare ret with "200". lat and lng supply the position that the cluster
 * requests carry.
 */
package cn.velnovex.edog.myautopia;

import android.os.Handler;
import android.os.Looper;

import cn.velnovex.edog.App;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.RequestParams;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.utils.ProtocalUtils;

import org.json.JSONObject;

/**
 * How the group tasks talk to the server: a cluster request (com.velnovex.net.protocal.model.cluster)
 * is posted as NetManager posts it, and its reply text comes back as it is, for the group beans
 * that read it; the tasks then finish on the main thread.
 */
final class GroupRequest {
	/**
	 * Bound to the main looper once, so runnables posted from any worker run on the UI thread in
	 * the order they were posted.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private GroupRequest() {
	}

	/** The reply text, or null when the server was not reached. Call off the main thread. */
	static String post(BaseData request) {
		try {
			// The parameters are taken from the request object and passed through
			// ProtocalUtils.addEncrpt with the request's url before the synchronous post. Any
			// exception along the way becomes null.
			RequestParams params = ProtocalUtils.extractParams(request);
			return NET.postSync(ProtocalUtils.addEncrpt(null, request.getUrl(), params), params);
		} catch (Exception e) {
			return null;
		}
	}

	/** The reply read into type, or null when there was none or it could not be read. */
	static <T> T post(BaseData request, Class<T> type) {
		String content = post(request);
		if (content == null) {
			return null;
		}
		try {
			// A fresh Gson is used per call. A reply that does not fit type gives null, the same
			// as no reply, so callers cannot tell the two apart.
			return new Gson().fromJson(content, type);
		} catch (Exception e) {
			return null;
		}
	}

	/** ret of a reply text, "" when there is none. */
	static String ret(String content) {
		try {
			return new JSONObject(content).optString("ret");
		} catch (Exception e) {
			return "";
		}
	}

	/** message of a reply text, "" when there is none. */
	static String message(String content) {
		try {
			return new JSONObject(content).optString("message");
		} catch (Exception e) {
			return "";
		}
	}

	static void onMain(Runnable r) {
		MAIN.post(r);
	}

	/** The current position in degrees x 100000, as the cluster requests take it ("" when unknown). */
	static String lat() {
		BDLocation fix = App.instance.lastLocation;
		// The last fix from App is used when there is one; without it, the position saved in
		// CurrentUserData is used.
		double lat = fix != null ? fix.getLatitude() : CurrentUserData.getInstance().currentLat;
		// The value is scaled and truncated toward zero, so 31.234567 becomes "3123456". Exactly 0
		// is taken as no position and sent as "".
		return lat == 0 ? "" : String.valueOf((long) (lat * 100000));
	}

	static String lng() {
		BDLocation fix = App.instance.lastLocation;
		double lng = fix != null ? fix.getLongitude() : CurrentUserData.getInstance().currentLng;
		// Same as lat; for example, 121.473705 becomes "12147370".
		return lng == 0 ? "" : String.valueOf((long) (lng * 100000));
	}
}
