/** Stand-in for the AutoNavi TBT engine's frame interface: what the engine asks of the app
 * (network requests, the voice's play state) and tells it (guidance, car position, route state).
 * FrameToTBT implements it. The stand-in engine (TBT) plans at once and calls none of it. */
package com.autonavi.tbt;

public interface IFrameForTBT {

	void requestHttp(int moduleID, int connectID, int requestType, String url, String requestInfo,
			byte[] postData, int postDataLen);

	void updateNaviInfo(DGNaviInfo naviInfo);

	void showCross(int picFormat, byte[] crossBack, byte[] crossArrow, int backSize, int arrowSize);

	void hideCross();

	void showLaneInfo(byte[] laneBack, byte[] laneSelect);

	void hideLaneInfo();

	void playNaviSound(int soundType, String text);

	void endEmulatorNavi();

	int getPlayState();

	void carLocationChange(CarLocation carLocation);

	void offRoute();

	void arriveWay(int wayId);

	void lockScreenNaviTips(String tips, int picBufLen, int iconBufLen);

	void rerouteForTMC(int routeId);

	void routeDestroy();

	void setRouteRequestState(int state);

	void tmcUpdate(int hour, int minute, int second);

	void showTrafficPanel(byte[] panel);

	void hideTrafficPanel();
}
