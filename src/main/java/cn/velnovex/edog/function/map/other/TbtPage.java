/*
 * Base for the map screen's pages: a RelativeLayout that also acts as the navigation engine's
 * delegate. It gives the engine a main-looper handler and empty versions of every engine callback,
 * so subclasses override only the ones they display, as NavigationPage does with guidance. Pages
 * report upward only through the screen's pageHandler.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ITBTDelegate;

/**
 * A page of the map screen that hears the navigation engine (a registered TBT delegate) on the main
 * thread; it acts on none of its callbacks unless it says so, and tells the screen through the
 * screen's page handler.
 */
abstract class TbtPage extends RelativeLayout implements ITBTDelegate {

	/**
	 * Built on the main looper, so getHandler gives the engine a main-thread handler whichever
	 * thread creates the page.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Owned by the screen; subclasses send it messages, such as MapPage's tap messages 1 and 2.
	 */
	protected final Handler pageHandler;

	TbtPage(Context context, Handler pageHandler) {
		super(context);
		this.pageHandler = pageHandler;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void updateNaviInfor(DGNaviInfo naviInfo) {
	}

	@Override
	public void showCross(int picFormat, byte[] crossBack, byte[] crossArrow, int backSize, int arrowSize) {
	}

	@Override
	public void hideCross() {
	}

	@Override
	public void showLaneInfo(byte[] laneBack, byte[] laneSelect) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void playNaviSound(int soundType, String text) {
	}

	@Override
	public void endEmulatorNavi() {
	}

	@Override
	public void carLocationChange(CarLocation carLocation) {
	}

	@Override
	public void offRoute() {
	}

	@Override
	public void arriveWay(int wayId) {
	}

	@Override
	public void rerouteForTMC(int routeId) {
	}

	@Override
	public void routeDestroy() {
	}

	@Override
	public void setRouteRequestState(int state) {
	}

	@Override
	public void tmcUpdate(int hour, int minute, int second) {
	}

	@Override
	public void showTrafficPanel(byte[] panel) {
	}

	@Override
	public void hideTrafficPanel() {
	}
}
