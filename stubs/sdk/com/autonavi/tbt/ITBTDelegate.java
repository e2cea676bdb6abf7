/** Stand-in for the AutoNavi TBT delegate interface: what FrameToTBT hands on to each registered
 * screen of the TBT engine's callbacks (FrameToTBT posts them on the delegate's Handler). */
package com.autonavi.tbt;

import android.os.Handler;

public interface ITBTDelegate {

	Handler getHandler();

	void updateNaviInfor(DGNaviInfo naviInfo);

	void showCross(int picFormat, byte[] crossBack, byte[] crossArrow, int backSize, int arrowSize);

	void hideCross();

	void showLaneInfo(byte[] laneBack, byte[] laneSelect);

	void hideLaneInfo();

	void playNaviSound(int soundType, String text);

	void endEmulatorNavi();

	void carLocationChange(CarLocation carLocation);

	void offRoute();

	void arriveWay(int wayId);

	void rerouteForTMC(int routeId);

	void routeDestroy();

	void setRouteRequestState(int state);

	void tmcUpdate(int hour, int minute, int second);

	void showTrafficPanel(byte[] panel);

	void hideTrafficPanel();
}
