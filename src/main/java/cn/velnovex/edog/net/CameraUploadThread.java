/*
 * Runs the e-dog's server calls one at a time on its own looper thread and reports each result to
 * a handler on the map screen. The constructor records the newest instance in a static field, and
 * getHandler builds that instance's Handler lazily on its looper. Each queued message goes through
 * run, which makes a blocking request and returns a list or a Boolean; answer then sends that
 * result to target under the same code. start() has to be called before the first getHandler,
 * because the Handler is built on getLooper().
 */
package cn.velnovex.edog.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.function.carlife.model.MoodPost;

import com.google.gson.Gson;
import com.norveren.app.edog.EdogGetPoints;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.point.EventEvaluate;
import com.velnovex.net.protocal.model.point.ReportEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-dog's requests, one after another off the main thread; each answer goes to the map
 * screen's handler under the request's code:
 * 4097 "neLat&swLng&swLat&neLng" (1e-5 degrees): the cameras in that box (obj: their JSON texts);
 * 4098 "lat&lng&type&dir&speed": a camera reported (arg1 1 when the server took it);
 * 4099 "pid&1|0": a vote on a camera (arg1 1 when taken);
 * 8192 a MoodPost: a car-life mood uploaded (arg1 1 when taken).
 */
public class CameraUploadThread extends HandlerThread {

	/**
	 * The most recently constructed instance; getHandler always goes through it, so at least one
	 * instance must exist before any caller asks for the handler.
	 */
	private static CameraUploadThread current;

	/**
	 * Receives the answers; while it is null, results are computed but dropped.
	 */
	private Handler target;
	/**
	 * Built once in handler(); that method is synchronized, so concurrent first callers share one
	 * Handler.
	 */
	private Handler handler;

	public CameraUploadThread() {
		super("camera-upload");
		current = this;
	}

	public void setHandler(Handler target) {
		this.target = target;
	}

	/** Where the requests are sent (the last thread made, once started). */
	public static Handler getHandler() {
		return current.handler();
	}

	private synchronized Handler handler() {
		if (handler == null) {
			handler = new Handler(getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// run blocks this thread for the whole request, so queued requests are served
					// strictly in arrival order.
					answer(msg.what, run(msg));
					return true;
				}
			});
		}
		return handler;
	}

	private void answer(int what, Object result) {
		if (target != null) {
			// A Boolean result maps to arg1 1 or 0; any other result, such as the 4097 list,
			// always gets arg1 1. The raw result also travels in obj.
			Message m = target.obtainMessage(what, result instanceof Boolean ? ((Boolean) result ? 1 : 0) : 1, 0);
			m.obj = result;
			m.sendToTarget();
		}
	}

	private static Object run(Message msg) {
		switch (msg.what) {
			case 4097: {
				// The text needs four integer fields. For "3990000&11630000&3980000&11640000" the
				// centre sent is lat (3990000+3980000)/2=3985000 and lng
				// (11630000+11640000)/2=11635000.
				String[] box = ((String) msg.obj).split("&");
				int neLat = Integer.parseInt(box[0]), swLng = Integer.parseInt(box[1]);
				int swLat = Integer.parseInt(box[2]), neLng = Integer.parseInt(box[3]);
				EdogGetPoints reply = NetManager.getInstance().requestSync(new EdogGetPoints(neLat, swLng, swLat, neLng,
						(neLat + swLat) / 2, (swLng + neLng) / 2, ""));
				List<String> points = new ArrayList<String>();
				// Only a reply with ret "200" and data produces points; any other reply yields an
				// empty list, which is still answered with arg1 1.
				if (reply != null && "200".equals(reply.getRet()) && reply.data != null) {
					for (EdogGetPoints.EventPoint p : reply.data) {
						points.add(new Gson().toJson(p));
					}
				}
				return points;
			}
			case 4098: {
				String[] f = ((String) msg.obj).split("&");
				// Missing trailing fields take defaults: "3990000&11630000" is sent with type "1",
				// dir "0" and speed "0".
				return ok(new ReportEvent(f[0], f[1], f.length > 2 ? f[2] : "1", f.length > 3 ? f[3] : "0",
						f.length > 4 ? f[4] : "0", null, null, null, null, null, null, null, null, null, null, null, null,
						null, null, null));
			}
			case 4099: {
				String[] f = ((String) msg.obj).split("&");
				// Only the first two fields are read, as the camera id and the vote.
				return ok(new EventEvaluate(f[0], f[1], "1", "edog"));
			}
			case 8192: {
				MoodPost post = (MoodPost) msg.obj;
				// The speed is truncated to an int, only the first image is sent (null when there
				// is none), and the duration is divided by 60, so 150 becomes "2". The type is
				// fixed at "0", and the mood defaults to "1".
				ReportEvent report = new ReportEvent(String.valueOf(post.latitude), String.valueOf(post.longitude), "0",
						String.valueOf(post.direction), String.valueOf((int) post.speed),
						AccountManager.photoFile(post.getImages().isEmpty() ? null : post.getImages().get(0)),
						post.getContent(), String.valueOf(post.getDuration() / 60), null, null, null, null, null, null,
						post.mood == null ? "1" : post.mood, null, null, null, null, null);
				return ok(report);
			}
			default:
				// An unknown code returns false, so its answer still goes out, with arg1 0.
				return false;
		}
	}

	/**
	 * Blocks until the reply arrives; true only for a non-null reply whose ret is "200".
	 */
	private static boolean ok(BaseData request) {
		BaseData reply = NetManager.getInstance().requestSync(request);
		return reply != null && "200".equals(reply.getRet());
	}
}
