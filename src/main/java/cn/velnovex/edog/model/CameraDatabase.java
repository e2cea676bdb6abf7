/*
 * Holds cameras keyed by pid in arrival order, plus the sets of ids the user removed or voted on.
 * Every method locks the instance. findNearestCamera caches its pick for getAheadCamera, and
 * needsUpdate, requestCamera and setRequestState together pace the server queries.
 */
package cn.velnovex.edog.model;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The e-dog's cameras around the car: the points the server sent (JSON of the e-dog point query:
 * pid, lat and lng in 1e-5 degrees, type, direction bits 1 north 2 east 4 south 8 west, speed; a
 * user's point also its reporter uid, user and upic, its time and its pos, neg and msg counts),
 * which of them the user voted on or reported gone, which the car has passed, and when to ask
 * the server again (the car 500 m from where it last asked).
 */
public class CameraDatabase {

	/**
	 * In metres: a camera farther away than this is never picked as the one ahead.
	 */
	private static final int NEAR = 1000;
	/**
	 * In metres: how far the car must move from the last request point before asking again.
	 */
	private static final int RENEW = 500;

	/**
	 * LinkedHashMap keeps the order the points arrived in, so lists, and ties in
	 * findNearestCamera, follow that order.
	 */
	private final Map<Integer, CameraInfo> cameras = new LinkedHashMap<Integer, CameraInfo>();
	/**
	 * Removing hides a camera without deleting it, so its pid still blocks a re-add.
	 */
	private final Set<Integer> removed = new HashSet<Integer>();
	private final Set<Integer> voted = new HashSet<Integer>();
	private Location requestedAt;
	private int requestState;
	private CameraInfo ahead;

	/** Adds a point given as JSON; anything else (such as an empty array) is skipped. */
	public synchronized void addPoint(String json) {
		JSONObject o;
		try {
			o = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}
		// A missing pid gives -1, and the point is skipped. A pid already held is skipped too, so
		// a second copy never replaces the first or its votes.
		int id = o.optInt("pid", -1);
		if (id < 0 || cameras.containsKey(id)) {
			return;
		}
		CameraInfo c = new CameraInfo();
		c.id = id;
		// Multiplying by 10 turns 1e-5 degrees into 1e-6: a lat of 3990000 becomes 39900000, which
		// reads as 39.9 after the later division by 1E6.
		c.latitude = o.optInt("lat") * 10;
		c.longitude = o.optInt("lng") * 10;
		c.type = o.optInt("type");
		c.direction = o.optInt("direction");
		c.speedLimit = o.optInt("speed");
		// speed starts out equal to the limit.
		c.speed = c.speedLimit;
		c.userId = o.optInt("uid");
		c.name = o.optString("user");
		c.avatar = o.optString("upic");
		c.time = o.optString("time");
		c.upCount = o.optInt("pos");
		c.downCount = o.optInt("neg");
		c.commentCount = o.optInt("msg");
		cameras.put(id, c);
	}

	public synchronized List<CameraInfo> getCameraList() {
		// A fresh list every call, so callers can change it without touching the map.
		List<CameraInfo> list = new ArrayList<CameraInfo>();
		for (CameraInfo c : cameras.values()) {
			if (!removed.contains(c.id)) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * The nearest camera within 1 km that watches the way the car goes (its direction bits hold the
	 * car's heading, or it has none), with its distance set; null when there is none.
	 */
	public synchronized CameraInfo findNearestCamera(Location car) {
		int heading = directionBit(car.getBearing());
		CameraInfo best = null;
		float[] d = new float[1];
		for (CameraInfo c : getCameraList()) {
			// A direction of 0 matches any heading; otherwise the car's bit must be set. Direction
			// 5 (north and south) matches a heading of 10 degrees (bit 1) but not 90 (bit 2).
			if (c.direction != 0 && (c.direction & heading) == 0) {
				continue;
			}
			Location.distanceBetween(car.getLatitude(), car.getLongitude(), c.latitude / 1E6, c.longitude / 1E6, d);
			// The strict < keeps the earlier camera on a tie. distance is written only when a
			// camera is picked, so a camera replaced later keeps the value set then.
			if (d[0] <= NEAR && (best == null || d[0] < best.distance)) {
				c.distance = (int) d[0];
				best = c;
			}
		}
		// Cached even when null, so getAheadCamera then reports none too.
		ahead = best;
		return best;
	}

	/** The camera found ahead by the last findNearestCamera. */
	public synchronized CameraInfo getAheadCamera() {
		return ahead;
	}

	/** 1 north (315 to 45 degrees), 2 east, 4 south, 8 west. */
	static int directionBit(float bearing) {
		// The int cast drops the fraction, and the double modulo maps negative bearings: -30 gives
		// (-30 + 360) % 360 = 330, which is north (1); 90.9 gives 90, which is east (2).
		int b = ((int) bearing % 360 + 360) % 360;
		return b >= 315 || b < 45 ? 1 : b < 135 ? 2 : b < 225 ? 4 : 8;
	}

	public synchronized boolean isRemoved(int id) {
		return removed.contains(id);
	}

	public synchronized boolean isVoted(int id) {
		return voted.contains(id);
	}

	public synchronized void markPassed(int id) {
		CameraInfo c = cameras.get(id);
		if (c != null) {
			c.passed = true;
		}
	}

	/** The user says the camera is gone: it is shown no more. */
	public synchronized void removeCamera(int id) {
		removed.add(id);
	}

	/** The user's vote on a camera (up: it is there). */
	public synchronized void updateCamera(int id, boolean vote, boolean up) {
		CameraInfo c = cameras.get(id);
		// voted.add returns false for a second vote on the same id, so the counts rise once per
		// camera. A vote on an unknown id is not recorded.
		if (vote && c != null && voted.add(id)) {
			if (up) {
				c.upCount++;
			} else {
				c.downCount++;
			}
			// 1 for an up vote, 2 for a down vote.
			c.voteState = up ? 1 : 2;
		}
	}

	/** No request is out and the car is 500 m or more from where the last one asked (or none has). */
	public synchronized boolean needsUpdate(Location car) {
		// For example, after a request from point A, the car 499 m away gives false and 500 m away
		// gives true, as long as no request is out.
		return requestState == 0 && (requestedAt == null || car.distanceTo(requestedAt) >= RENEW);
	}

	public synchronized void requestCamera(Location at) {
		// Copied, so later changes to the caller's Location do not move the request point.
		requestedAt = new Location(at);
	}

	/** 1 while a request is out, 0 once its answer came. */
	public synchronized void setRequestState(int state) {
		requestState = state;
	}

	/** A camera of the type within 100 m of the place. */
	public synchronized boolean hasSimilarPoint(Location at, int type) {
		float[] d = new float[1];
		// Removed cameras never count, because getCameraList leaves them out.
		for (CameraInfo c : getCameraList()) {
			Location.distanceBetween(at.getLatitude(), at.getLongitude(), c.latitude / 1E6, c.longitude / 1E6, d);
			// The type must match exactly, and the distance must be strictly under 100 m.
			if (c.type == type && d[0] < 100) {
				return true;
			}
		}
		return false;
	}
}
