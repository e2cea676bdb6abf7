/*
 * Holds one map event location together with its route-matching state. That state covers how often
 * the event may be matched, whether it is matched now or already passed, and its distances to the
 * end at the first and last match.
 */
package com.autonavi.rtt;

import com.norveren.android.maps.model.BDEventObjLoc;

public class EventItem {

	public BDEventObjLoc	eventObjLoc;

	public int				matchInTimes;			// 可能被匹配到的次数

	public boolean			bMatched;				// 已经匹配的状态

	public boolean			bMatchedCurTime;		// 当前时间周期点是否将被匹配

	// 当前匹配点与终点的距离
	public int				lastMatchDistance;		// 上次匹配的时候距离当前时间周期所在的地点和终点的剩余距离
	public int				firstMatchDistance;		// 第一次匹配到时，与终点的距离差

	public boolean			bPassed;				// 是否已经通过
	public boolean			bShowNotice;
	int						triggleDistance;
	int						shortestTriggleDist;
	int						eventPlayEndTime;

	public EventItem(BDEventObjLoc eventObjLoc) {
		this.eventObjLoc = eventObjLoc;
		matchInTimes = 0;
		bMatched = false;
		bMatchedCurTime = false;
		firstMatchDistance = 0;
		lastMatchDistance = 0;
		bPassed = false;
		bShowNotice = false;
	}

	@Override
	public String toString() {
		// Needs a non-null eventObjLoc; prints its i4ID, its y as lat and its x as lng.
		return "EventPoint [pid=" + eventObjLoc.i4ID + ", lat="
				+ eventObjLoc.y + ", lng=" + eventObjLoc.x
				+ ", eventType=" + eventObjLoc.i2TypeSub + "]";
	}

}
