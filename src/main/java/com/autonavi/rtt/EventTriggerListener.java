/*
 * Callbacks for speaking or showing an event alert, adding or removing event markers, fetching
 * reporter and voice details, and requesting events within a radius.
 */
package com.autonavi.rtt;

public interface EventTriggerListener {
	void playTrafficText(EventPoint event, int eventCategory);

	void showAlertTrafficPanel(EventPoint event, int eventCategory);

	void dismissAlertTrafficPanel();

	void didAddEventMarker(EventPoint[] events);

	void didRemoveEventMarker(EventPoint[] events);

	void requestReporterAndVoiceInfoWithUid(EventPoint event);

	void requestAlertEventPointsWhenNavi(float radius);
}
