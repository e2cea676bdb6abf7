/** Stand-in for the AutoNavi TBT navigation engine (a whole engine, not rebuilt). It plans at once
 * and calls back only the state of a requestRoute and each GPS fix, as the car's location (to the
 * frame given to init): a request gives the straight line from start to end (route 1) and, when
 * the two points are more than 100 m apart both east-west and north-south, a second route along a
 * corner, first east/west then north/south (route 2). There is no road or traffic data: road names
 * are empty, traffic status is 0 (unknown), and time is the length at 40 km/h. Guidance, TMC and
 * the network requests of the real engine are not made. */
package com.autonavi.tbt;

import java.util.ArrayList;
import java.util.List;

public class TBT {

	private static final double SPEED_MS = 40 / 3.6;

	/** One planned route: its corners as {longitude, latitude} pairs. */
	private static class Route {
		int id;
		int strategy;
		double[][] corners;

		int segLength(int seg) {
			return (int) Math.round(distance(corners[seg][1], corners[seg][0], corners[seg + 1][1],
					corners[seg + 1][0]));
		}

		int length() {
			int total = 0;
			for (int i = 0; i + 1 < corners.length; i++) {
				total += segLength(i);
			}
			return total;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();
	private Route selected;
	private double[] end;
	private int strategy;
	private double lastLongitude, lastLatitude;
	private boolean hasFix;
	private boolean tmc, trafficRadio, camera = true;
	private IFrameForTBT frame;

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/**
	 * start and end are {longitude, latitude}; waypoints are not used. Returns 1 when routes were
	 * planned, 0 when start and end are less than 10 m apart (nothing planned).
	 */
	public int requestRouteWithStart(int strategy, int flag, int startCount, double[] start,
			int endCount, double[] end, int wayCount, double[] ways) {
		this.end = end;
		this.strategy = strategy;
		return plan(start[0], start[1]);
	}

	private int plan(double lon, double lat) {
		if (distance(lat, lon, end[1], end[0]) < 10) {
			return 0;
		}
		routes.clear();
		addRoute(new double[][] { { lon, lat }, { end[0], end[1] } });
		if (distance(lat, lon, lat, end[0]) > 100 && distance(lat, end[0], end[1], end[0]) > 100) {
			addRoute(new double[][] { { lon, lat }, { end[0], lat }, { end[0], end[1] } });
		}
		selected = routes.get(0);
		return 1;
	}

	private void addRoute(double[][] corners) {
		Route r = new Route();
		r.id = routes.size() + 1;
		r.strategy = strategy;
		r.corners = corners;
		routes.add(r);
	}

	/** The frame that hears the engine (its route request states). */
	public void init(IFrameForTBT frame) {
		this.frame = frame;
	}

	/**
	 * Plans from the last GPS fix to end ({latitude, longitude}) and tells the frame: state 1
	 * planned, 4 no fix to start from, 8 start and end (nearly) the same.
	 */
	public void requestRoute(int strategy, int flag, double[] end) {
		this.end = new double[] { end[1], end[0] };
		this.strategy = strategy;
		int state = !hasFix ? 4 : plan(lastLongitude, lastLatitude) == 1 ? 1 : 8;
		if (frame != null) {
			frame.setRouteRequestState(state);
		}
	}

	/** Ends the guidance: the route is dropped. */
	public void stopNavi() {
		routes.clear();
		selected = null;
	}

	/** Plans again from the last GPS fix to the same end; nothing when there is no fix or end. */
	public void reroute(int type) {
		if (hasFix && end != null) {
			plan(lastLongitude, lastLatitude);
		}
	}

	public int[] getAllRouteID() {
		int[] ids = new int[routes.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = routes.get(i).id;
		}
		return ids;
	}

	public void selectRoute(int id) {
		for (Route r : routes) {
			if (r.id == id) {
				selected = r;
			}
		}
	}

	/** Metres; 0 without a route. */
	public int getRouteLength() {
		return selected == null ? 0 : selected.length();
	}

	/** Seconds; 0 without a route. */
	public int getRouteTime() {
		return (int) Math.round(getRouteLength() / SPEED_MS);
	}

	/** The roads the route takes: none are known. */
	public String getRoadSummary() {
		return "";
	}

	public int getRouteStrategy() {
		return selected == null ? 0 : selected.strategy;
	}

	public int getSegNum() {
		return selected == null ? 0 : selected.corners.length - 1;
	}

	/** The segment's points as {longitude, latitude, ...}; null for a segment that is not there. */
	public double[] getSegCoor(int seg) {
		if (seg < 0 || seg >= getSegNum()) {
			return null;
		}
		double[][] c = selected.corners;
		return new double[] { c[seg][0], c[seg][1], c[seg + 1][0], c[seg + 1][1] };
	}

	public LocationCode getSegLocationCode(int seg, int index) {
		return new LocationCode();
	}

	/** No traffic data: null. */
	public RoadStatus getRoadStatus(int seg, int code) {
		return null;
	}

	/** One stretch of unknown traffic (status 0) over the asked length, at most to the route's end. */
	public TmcBarItem[] createTmcBar(int start, int length) {
		TmcBarItem item = new TmcBarItem();
		item.m_Status = 0;
		item.m_Length = Math.max(0, Math.min(length, getRouteLength() - start));
		return new TmcBarItem[] { item };
	}

	/** One item a segment: no road name, icon 0, the segment's length. */
	public NaviGuideItem[] getNaviGuideList() {
		NaviGuideItem[] items = new NaviGuideItem[getSegNum()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new NaviGuideItem();
			items[i].m_Name = "";
			items[i].m_Length = selected.segLength(i);
		}
		return items;
	}

	/** The car's fix: type, degrees, speed km/h, direction, then the fix's date and time. */
	public void setGPSInfo(int type, double longitude, double latitude, float speed,
			float direction, int year, int month, int day, int hour, int minute, int second) {
		lastLongitude = longitude;
		lastLatitude = latitude;
		hasFix = true;
		if (frame != null) {
			CarLocation car = new CarLocation();
			car.m_Longitude = longitude;
			car.m_Latitude = latitude;
			car.m_Speed = (int) speed;
			car.m_CarDir = (int) direction;
			frame.carLocationChange(car);
		}
	}

	/** The answer to a network request of the engine; the stand-in makes none. */
	public void receiveNetData(int moduleID, int connectID, byte[] data, int length) {
	}

	public void setNetRequestState(int moduleID, int connectID, int state) {
	}

	public void openTMC() {
		tmc = true;
	}

	public void openTrafficRadio() {
		trafficRadio = true;
	}

	public void closeCamera() {
		camera = false;
	}
}
