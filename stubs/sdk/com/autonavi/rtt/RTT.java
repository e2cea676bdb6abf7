/** Stand-in for the AutoNavi real-time traffic engine behind FrameForRTT (a whole engine, not
 * rebuilt; its native library is not here). It takes what FrameForRTT hands it and reports
 * nothing: no areas to ask for, no events on a route, the voice idle. */
package com.autonavi.rtt;

import android.graphics.Rect;

public class RTT {

	private IFrameForRTT frame;
	private int naviVoiceSeconds;
	private boolean navigating;

	public void init(IFrameForRTT frame, String filesDir, String serial) {
		this.frame = frame;
	}

	public Rect[] getRequestUserPointRectArray() {
		return new Rect[0];
	}

	public Rect getInnerRequestRect() {
		return new Rect();
	}

	public void refreshUserPoint() {
	}

	public void setMarkerType(int markerLayerType, boolean show) {
	}

	/** 0: no event of the type was reported near the fix. */
	public int checkAddSameEventPoint(int uid, GPSPosition info, int type, int dirF) {
		return 0;
	}

	public void evalPoint(int pid, int evl, int type) {
	}

	public void setMapCenter(SMapLonLat target, float zoomLevel, int bearing) {
	}

	public void requestRemoveEventWithType(String eventType) {
	}

	public void SetGPSInfo(int gpsType, GPSPosition info) {
	}

	public void SetGPSInfoWhenNavi(int gpsType, GPSPosition info, float distanceTraveled) {
	}

	public void SetGPSInvalid() {
	}

	public void setClockEvent(int clock) {
	}

	public void updatePointFailed(int requestType) {
	}

	public void updateAlertEventPoints(EventPoint[] points, int count) {
	}

	public void updateAlertEventPointsWhenNavi(EventPoint[] points, int count) {
	}

	public void addUserEventPoint(int uid, EventPoint point) {
	}

	public void updateEventPoints(EventPoint[] points, int count, int level) {
	}

	public void updateUserPoints(UserPoint[] points, int count, int level) {
	}

	public void getTrafficEvent(int trafficEventType) {
	}

	public void setTrafficEventParams(TrafficEvent[] params, int count) {
	}

	/** 0: the voice is idle. */
	public int getVoicePlayState() {
		return 0;
	}

	public void setNaviVoicePlaying(int seconds) {
		naviVoiceSeconds = seconds;
	}

	public void startNavi() {
		navigating = true;
	}

	public void stopNavi() {
		navigating = false;
	}

	public void setEnablePlayTrafficEvent(boolean enable) {
	}

	/** line: the route's points, {longitude, latitude, ...}. No events are known on it. */
	public EventPointOnRoute[] eventPointOnRoute(double[] line) {
		return new EventPointOnRoute[0];
	}
}
