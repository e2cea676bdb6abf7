/*
 * Wraps a single lazily built CTBNavi engine in a shared fragment. It exposes route planning, real
 * and simulated guidance, voice, traffic, event-point and locus calls, and turns the engine's
 * callbacks into messages for the map activity's main-thread handler and optional caller-supplied
 * handlers. Almost every public method first calls initCTBNavi, which returns false while
 * mMapActivity is null, so such calls do nothing and return defaults. A route request stores start
 * and destination; onEventUpdateSuccess then picks the first route index and hands it to startNavi
 * for drawing, and startGPSNavi begins guidance. Callbacks write shared state (current route id,
 * cached route and guide, car position) that the point-extraction and report methods read.
 */
package cn.velnovex.edog.maps.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.map.listener.CTBWrapPlayListener;
import cn.velnovex.edog.maps.model.NavigationReport;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;

import com.autonavi.rtt.EventPoint;
import com.baidu.location.BDLocation;
import com.norveren.android.locus.CTBLocusLineList;
import com.norveren.android.locus.CTBLocusPlanList;
import com.norveren.android.locus.CTBLocusSummary;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.model.BDEventClick;
import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.BDReqRange;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBBDEventListener;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.android.navi.CTBDrawListener;
import com.norveren.android.navi.CTBMissionListener;
import com.norveren.android.navi.CTBNavi;
import com.norveren.android.navi.CTBNavi.CTBAutoZoomType;
import com.norveren.android.navi.CTBNavi.CTBNaviError;
import com.norveren.android.navi.CTBNavi.CTBNaviEvent;
import com.norveren.android.navi.CTBNavi.CTBNaviMatchStatus;
import com.norveren.android.navi.CTBNavi.CTBNaviRule;
import com.norveren.android.navi.CTBNavi.CTBPlanType;
import com.norveren.android.navi.CTBNavi.CTBSysStates;
import com.norveren.android.navi.CTBNavi.CtbUbTrackEvent;
import com.norveren.android.navi.CTBNaviBriefSegment;
import com.norveren.android.navi.CTBNaviEventPoint;
import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.android.navi.CTBNaviListener;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.CTBNaviRouteIndex;
import com.norveren.android.navi.CTBNaviSegment;
import com.norveren.android.navi.CTBNaviTmcItem;
import com.norveren.android.navi.CTBOnGetJamResultListener;
import com.norveren.android.navi.CTBPlayListener;
import com.norveren.android.navi.TmcBarItem;
import com.norveren.android.scroute.CTBSCRoute;
import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.navigation.StopNavi;
import com.velnovex.net.protocal.model.navigation.UploadNaviRoute;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 导航相关功能,都从这里调用.
 *
 */
@SuppressLint("ValidFragment")
public class CTBNaviFragment extends CTBMapBaseActivityFragment implements
		CTBNaviListener,					//CTBNaviListener用于执行对事件的监听.  
		CTBOnGetJamResultListener,			//CTBOnGetJamResultListener用于得到引擎对堵车的提醒.
		CTBBDEventListener				//CTBBDEventListener用于执行对事件的监听.
{
	/**
	 * Shared instance returned by getInstance; it is created without a map activity, so the engine
	 * is built only once some call finds mMapActivity non-null.
	 */
	private static CTBNaviFragment instance;
	/**
	 * Global switch read by playText; when false, client text is dropped before the engine is even
	 * initialised.
	 */
	public static boolean isPlayClientVoice = true;
	/**
	 * Wall-clock milliseconds as a decimal string, written once when the engine is created and
	 * empty until then.
	 */
	public static String startGpsTime = "";

	/**
	 * Null until initCTBNavi first succeeds; it is assigned only there, and only while still null,
	 * so one engine serves the fragment's lifetime.
	 */
	private CTBNavi ctbNavi;
	/**
	 * Refreshed from getAllNaviRouteIndex at the start of every success callback; element 0 is
	 * taken as the chosen route.
	 */
	private CTBNaviRouteIndex[] mRouteIndexs;
	private PoiObject startPoint;
	private PoiObject destPoint;
	/**
	 * Latest guide from the engine, cached by onGuideUpdate and patched locally for the reroute
	 * notice and the start-of-guidance totals.
	 */
	private CTBNaviGuide mCTBNaviGuide;
	private CTBNaviRoute mNaviRouteInfo;
	/**
	 * Id of the route being guided; switchNaviRoute, the success callbacks and switchBetterRoute
	 * write it, and startGPSNavi and the draw messages read it.
	 */
	private String mCurrentNaviRouteId = "";

	/**
	 * True from the moment a route is loaded for guidance until a cancel event or stopNavi; it
	 * gates jam notices, reroute handling and location reporting.
	 */
	private boolean isGuiding;
	/**
	 * Set by an out-of-route event or an automatic jam re-plan, cleared when GPS guidance starts
	 * or stops, so startGPSNavi can tell a reroute from a fresh start.
	 */
	private boolean isReRoute;
	private boolean isDebug = false;
	/**
	 * Remembered from requestBetterRoute and handed back as msg.obj by onGetJamResult.
	 */
	private boolean isManual = false;
	/**
	 * Optional handlers supplied by callers; each gets its own copies of certain messages, and a
	 * null handler is skipped except in onGetJamResult.
	 */
	private Handler mJamHandler;
	private Handler mErrorOccurredHandler;
	private Handler mRestRouteHandler;
	private Handler mParkingFindMyCarHandler;
	private Handler mUpdateEventHandler;

	/**
	 * Car's current segment index and shape-point position, both clamped to zero or more in
	 * onVehicleInfoChange and read by getRouteRestPoints and getCTBBriefGuideIndex.
	 */
	private int mIndexOfRoute = 0;
	private int mSegPosOfRoute = 0;

	//播放监听
	private CTBWrapPlayListener baseplayListener = new CTBWrapPlayListener();

	/**
	 * True when the last successful route plan ended at a parking destination and guidance was
	 * started at once.
	 */
	public boolean isParkingNavi = false;

	/**
	 * Creates the shared fragment on first call and returns that same object afterwards.
	 */
	public static CTBNaviFragment getInstance() {
		if(instance == null) {
			instance = new CTBNaviFragment();
		}
		return instance;
	}

	/**
	 * Tries to build the engine as soon as the fragment is attached; if mMapActivity is still
	 * null, every later call retries.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initCTBNavi();
	}

	/**
	 * Returns true exactly when mMapActivity is non-null; the engine is built and wired only on
	 * the first such call. The activity's own init runs before the engine is constructed, and
	 * every listener, traffic radio and GPS-log setting is applied before any caller can reach the
	 * engine. The GPS-log flag comes from the report_gpslog setting, default false.
	 */
	public boolean initCTBNavi() {
		boolean ret = false;
		if(mMapActivity != null) {
			if (ctbNavi == null) {								//如果为空就设置所有初始值.
				mMapActivity.initCTBNavi();
				ctbNavi = new CTBNavi(mMapActivity);			//new CTBNavi().  类似Integer i = new Integer(4)
				ctbNavi.setNaviListener(this);
				ctbNavi.setCTBBDEventListener(this);
				ctbNavi.openTrafficRadio();
				boolean isSaveLog = SettingPreferences.getSettingValue(mMapActivity, "report_gpslog", false);
				ctbNavi.saveGpsLog(isSaveLog);
				startGpsTime = System.currentTimeMillis() + "";
				ctbNavi.setPlayListener(baseplayListener);
				ctbNavi.setJamListener(this);
			}
			ret = true;
		}
		return ret;
	}

	public void updateMapEventPoints(List<BDEventPoint> ePoints, BDReqRange ptRange) {
		if(initCTBNavi()) {
			ctbNavi.updateMapEventPoints(ePoints, ptRange);
		}
	}

	public void clickbBDEventPoint(double x, double y) {
		if(initCTBNavi()) {
			ctbNavi.clickbBDEventPoint(x, y);
		}
	}

	/**
	 * 设置用户自定义的语音播报的监听.
	 */
	public void setPlayListener(CTBPlayListener playListener) {
		baseplayListener.addListener(playListener);
	}

	/**
	 * 移除用户自定义的语音播报的监听.
	 */
	public void removePlayListener(CTBPlayListener playListener) {
		baseplayListener.removeListener(playListener);
	}

	/**
	 * Returns false when the engine cannot be built.
	 */
	public boolean isPlaying(){
		boolean ret = false;
		if(initCTBNavi()) {
			ret = ctbNavi.isPlaying();
		}
		return ret;
	}

	/**
	 * Returns null while mMapActivity is null, so callers must check the result.
	 */
	public CTBNavi getCTBNavi() {
		CTBNavi ret = null;
		if(initCTBNavi()) {
			ret = ctbNavi;
		}
		return ret;
	}

	public void destroy() {
		if(initCTBNavi()) {
			ctbNavi.onDestroy();
		}
	}

	/**
	 * Reads the engine directly without initCTBNavi, so ctbNavi must already exist.
	 */
	public boolean isSimulateGuiding() {
		return ctbNavi.isSimulation();
	}

	/**
	 * Loads the route, marks guidance active, makes it current, schedules a route draw and starts
	 * simulation at speed 80; an unknown id leaves every field untouched.
	 */
	public void startEmulatorNavi(String routeid) {
		if(initCTBNavi()) {								//初始化CTBNavi，给类内个成员（CTBNavi）赋值,即实例化 CTBNavi 对象.
			mNaviRouteInfo = ctbNavi.getNaviRoute(routeid);	//加载路线信息
			if(mNaviRouteInfo != null) {
				isGuiding = true;
				// switchNaviRoute sets mCurrentNaviRouteId, which getRoutePoints reads on the next
				// line. The route points are posted as DRAW_ROUTE after 1000 ms, and the speed is
				// set before the simulation starts.
				switchNaviRoute(routeid);
				Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DRAW_ROUTE);
				Bundle b = new Bundle();
				b.putParcelableArray("line_points", getRoutePoints(mCurrentNaviRouteId));
				msg.setData(b);
				mMapActivity.mainThreadHandler.sendMessageDelayed(msg, 1000);
				setSimulationSpeed(80);
				ctbNavi.startSimulation();
			}
		}
	}

	public void setSimulationSpeed(int speed) {
		if(initCTBNavi()) {
			ctbNavi.setSimulationSpeed(speed);
		}
	}

	public void stopEmulatorNavi() {
		if(initCTBNavi()) {
			ctbNavi.stopSimulation();
		}
	}

	public void pauseSimulationNavi() {
		if(initCTBNavi()) {
			ctbNavi.pauseSimulation();
		}
	}

	public void resumeSimulationNavi() {
		if(initCTBNavi()) {
			ctbNavi.continueSimulation();
		}
	}

	/**
	 * Expects a current route id set by startNavi or switchNaviRoute; getNaviRouteIndex yields an
	 * empty index when the id is not found. The cached guide is seeded with the route's total
	 * distance and time and replayed through onGuideUpdate, so listeners see full totals before
	 * the engine's first guide update.
	 */
	public void startGPSNavi() {
		if(initCTBNavi()) {
			setAutoZoomMode(CTBAutoZoomType.kCTB_ZOOM_ACCORDING_SPEED);

			ctbNavi.startNavi();
			CTBNaviRouteIndex curRoute = getNaviRouteIndex(mCurrentNaviRouteId);
			if(mCTBNaviGuide != null) {
				mCTBNaviGuide.remainTotalDistance = curRoute.allDistance;
				mCTBNaviGuide.remainTotalTime = curRoute.allTime;
				onGuideUpdate(ctbNavi, mCTBNaviGuide);
			}
			// Only a fresh start, not a reroute, is recorded as a new navigation in the report.
			if(!isReRoute) {
				NavigationReport.getInstance().startNavi(curRoute.allDistance, curRoute.allTime);
			}

			// Uploads the route's pass summary with no response callback; an empty route id
			// uploads the fixed unknown label from getRoutePassSummary.
			UploadNaviRoute request = new UploadNaviRoute(getRoutePassSummary(mCurrentNaviRouteId));
			NetManager.getInstance().requestByTask(request, null);
			// Both flags are reset after the start is reported, so the next call is treated as a
			// fresh, unpaused start.
			isReRoute = false;
			isPauseNavi = false;
		}
	}

	/**
	 * Tracks pause state for callers; pauseNavi sets it, while resumeNavi, startGPSNavi and
	 * stopNavi clear it.
	 */
	public boolean isPauseNavi = false;

	public void pauseNavi() {
		if(initCTBNavi()) {
			ctbNavi.pauseNavi();
			isPauseNavi = true;
		}
	}
	public void resumeNavi() {
		if(initCTBNavi()) {
			ctbNavi.continueNavi();
			isPauseNavi = false;
		}
	}
	/**
	 * Stops any simulation first, then clears guidance flags, cancels and clears the route in the
	 * engine, speaks an end-of-navigation line and sends a StopNavi request.
	 */
	public void stopNavi() {							//结束导航.
		if(initCTBNavi()) {
			if(isSimulateGuiding()) {
				stopEmulatorNavi();
			}
			isGuiding = false;
			isReRoute = false;
			ctbNavi.cancelNavi();
			ctbNavi.clearRoute();
			// Re-arms the one-time arrival prompt in onGuideUpdate for the next navigation.
			isFirst = true;
			isPauseNavi = false;
			playText("本次导航结束");
			StopNavi request = new StopNavi();
			NetManager.getInstance().requestByTask(request, null);
		}
	}
	/**
	 * When true, onVehicleInfoChange feeds each matched position back to the activity's location
	 * listener; startGPSLog sets it and stopGPSLog clears it.
	 */
	boolean isNaviTrack = false;
	public void enableNaviTrack() {
		if(initCTBNavi()) {
			// Replays a fixed track file named test.trk under the SD-card path returned by
			// FileCache.
			String trackFile = FileCache.getInstance().getValidSdCardPath() + "/test.trk";
			ctbNavi.readGpsLog(trackFile);
		}
	}

	public void clearRoute() {
		if(initCTBNavi()) {
			ctbNavi.clearRoute();
		}
	}

	/**
	 * Speaks the text immediately unless client voice is off. Each position holding the character
	 * 2 is rewritten through CTBUitls.filter2, and the next search starts one past the previous
	 * match in the rewritten text. If any step throws, the unmodified original text is spoken
	 * instead.
	 */
	public void playText(String text) {
		if(!isPlayClientVoice) {
			return;
		}

		if (initCTBNavi()) {
			String originalText = text;
			try {
				int index = text.indexOf("2");
				while(index != -1) {
					text = CTBUitls.filter2(text, index);
					index = text.indexOf("2", index + 1);
				}
				
			} catch(Exception e) {
				// 处理失败时播报原文
				text = originalText;
			}
			ctbNavi.playText(text, CTBNavi.CTBAudioType.eAE_EVENT_VOICE_REQ_ORATE_IMM);
		}
	}

	/**
	 * 请求前方事件信息
	 */
	public void getEventPointsForword(int accumulateDist, String routeId, String fromId) {
		if(initCTBNavi()) {
			ctbNavi.getEventPointsForword(accumulateDist, routeId, fromId);
		}
	}
	
	/**
	 * 触发实时车道信息查询
	 */
	public void getBoardOnRoad(int batchNum) {
		if(initCTBNavi()) {
			ctbNavi.getBoardOnRoad(batchNum);
		}
	}
	
	/**
	 *  请求开启实时车道线信息服务功能
	 * @param enable true开启 false关闭
	 */
	public void enableBoard(boolean enable) {
		if(initCTBNavi()) {
			ctbNavi.enableBoard(enable);
		}
	}
	
	/**
	 * 请求实时车道线信息服务功能的状态
	 * @return true开启 false关闭
	 */
	public boolean isBoardEnable() {
		boolean ret = false;
		if(initCTBNavi()) {
			ret = ctbNavi.isBoardEnable();
		}
		return ret;
	}
	
	/**
	 * 请求某条路径上的事件信息
	 * @param routeId 路径ID
	 */
	public void requestEventPointsOnNaviRoute(String routeId, Handler handler) {
		// Keeps the handler for onDTIEventsOnRoadsReturn, which posts the event points to it; a
		// later request replaces it.
		if(initCTBNavi()) {
			mUpdateEventHandler = handler;
			ctbNavi.getEventPointsOnNaviRoute(routeId);
		}
	}
	
	public void setRestRouteHandler(Handler handler) {
		mRestRouteHandler = handler;
	}
	
	public void setParkingFindMyCarHandler(Handler handler) {
		mParkingFindMyCarHandler = handler;
	}
	
	/**
	 * Builds one bar item per segment: its length is the segment's road distance, and its status
	 * is the most frequent TMC status, 0 to 3, among the segment's items. A missing route returns
	 * null; null segments and segments with no items leave a null slot. Example: statuses
	 * [1,2,2,0] give counts {1,1,2,0}, so the status is 2.
	 */
	public TmcBarItem[] getTmcBarItem(String naviID) {
		TmcBarItem[] ret = null;
	    if(initCTBNavi()) {   
	    	CTBNaviRoute naviRoute = getRouteInfo(naviID);                          //获取(CTBNaviRoute)路线信息
	    	if(naviRoute == null) {
	    		return ret;
	    	}
	    	int segCount = naviRoute.segments.length;
	    	ret = new TmcBarItem[segCount];
	    	
	    	for(int i = 0; i < segCount; i++)
	    	{
	    		CTBNaviSegment seg = naviRoute.segments[i];
	    		if(seg == null) {
                    continue;
                }

                CTBNaviTmcItem[] tmcarray = seg.getCTBNaviTmcItems();
	            if(tmcarray == null || tmcarray.length == 0) {
	                continue;
	            }
	            
	            //统计tmcarray的状态
	            int[] statusNumArray = new int[4];
	            for (int j = 0; j < tmcarray.length; j++) {
	            	
	            	CTBNaviTmcItem tmcItem = tmcarray[j];
	            	
	            	switch(tmcItem.status)
                    {
                        case 0:
                        	statusNumArray[0]++;
                            break;
                        case 1:
                        	statusNumArray[1]++;
                            break;
                        case 2:
                        	statusNumArray[2]++;
                            break;
                        case 3:
                        	statusNumArray[3]++;
                            break;
                        default:
                            break;
                    }
					
				}
	            // The maximum always equals one of the four counts, so a branch always matches and
	            // -1 is never kept; ties go to the lowest status, e.g. counts {1,0,0,1} give 0.
	            int statusType = -1;
	            int maxNum = Math.max(Math.max(statusNumArray[0], statusNumArray[1]),Math.max(statusNumArray[2], statusNumArray[3]));
	            if (maxNum == statusNumArray[0]) {
					statusType = 0;
				} else if (maxNum == statusNumArray[1]) {
					statusType = 1;
				}else if (maxNum == statusNumArray[2]) {
					statusType = 2;
				}else if (maxNum == statusNumArray[3]) {
					statusType = 3;
				}	            
	            
	            TmcBarItem item = new TmcBarItem();
	            item.m_Length = seg.roadDistance;
	            item.m_Status = statusType;
	            ret[i] = item;
	    	}
	    	
	    }
	    return ret;	
	    }

	/**
	 * Copies position, speed, bearing and accuracy into an Android GPS Location stamped with the
	 * current system time, not the fix's own time, and passes is84 through unchanged. Any
	 * exception, including a null fix, drops the update silently.
	 */
	public void setGPSInfo(BDLocation gpsInfo, boolean is84) {
		try {
			if(initCTBNavi()) {
				Location location = new Location(LocationManager.GPS_PROVIDER);
				location.setLatitude(gpsInfo.getLatitude());
				location.setLongitude(gpsInfo.getLongitude());
				location.setSpeed(gpsInfo.getSpeed());
				location.setBearing(gpsInfo.getDirection());
				location.setAccuracy(gpsInfo.getRadius());
				location.setTime(System.currentTimeMillis());

				ctbNavi.setLocation(location, is84);
			}
		} catch(Exception e) {
			
		}
	}

	/**
	 * The points are stored before the engine check, so the fallback in onErrorOccurred can reuse
	 * them; both must be non-null to reach the engine.
	 */
	public void routeNaviWithStartPoint(PoiObject start, PoiObject dest, CTBNaviRule routeRule, boolean isDestKeyMapRoad) {
		startPoint = start;
		destPoint = dest;
		if(initCTBNavi()) {
			ctbNavi.setOrigin(start.getLocation(), false);
			ctbNavi.setDestination(dest.getLocation(), false);			
			ctbNavi.startRoute(routeRule, false);
		}
	}
	
	public void requestRouteWithRule(CTBNaviRule routeRule, PoiObject start, PoiObject dest, boolean isRequestBetterRoad, boolean isUseRouteCutoff, boolean isUseCamera) {
		if(initCTBNavi()) {
			startPoint = start;
			destPoint = dest;
			ctbNavi.setOrigin(start.getLocation(), false);
			ctbNavi.setDestination(dest.getLocation(), false);
			ctbNavi.startRoute(routeRule, false, isUseRouteCutoff, isUseCamera);
		}
	}
	
	/**
	 * If this route fails or has no result, onErrorOccurred falls back to a time-rule plan between
	 * the same stored points.
	 */
	public void requestRouteWithSummerCloud(PoiObject start, PoiObject dest) {
		if(initCTBNavi()) {
			startPoint = start;
			destPoint = dest;
			ctbNavi.setOrigin(start.getLocation(), false);
			ctbNavi.setDestination(dest.getLocation(), false);
			ctbNavi.startSCRoute();
		}
	}
	
	public void setStartRadius(int startRadius) {
		if(initCTBNavi()) {
			ctbNavi.setStartRadius(startRadius);
		}
	}
	
	public void setEndRadius(int endRadius) {
		if(initCTBNavi()) {
			ctbNavi.setEndRadius(endRadius);
		}
	}
	
	public CTBSCRoute getSCLineList(String routeid, int startIndex, int readNum) {
		CTBSCRoute ret = null;
		if(initCTBNavi()) {
			ret = ctbNavi.getSCLineList(routeid, startIndex, readNum);			
		}
		return ret;
	}
	
	public void getSingleLine(long lineId) {
		if(initCTBNavi()) {
			ctbNavi.getSingleLine(lineId);		
		}
	}
	
	public void setDrawListener(CTBDrawListener drawListener) {
		if(initCTBNavi()) {
			ctbNavi.setDrawListener(drawListener);	
		}
	}
	
	public void setMissionListener(CTBMissionListener missionListener) {
		if(initCTBNavi()) {
			ctbNavi.setMissionListener(missionListener);	
		}
	}
	
	public void setJamListener(CTBOnGetJamResultListener jamListener) {
		if(initCTBNavi()) {
			ctbNavi.setJamListener(jamListener);
		}
	}
	
	public void setSCRouteVisible(boolean isVisible) {
		if(initCTBNavi()) {
			ctbNavi.setSCRouteVisible(isVisible);	
		}
	}
	
	public boolean getSCRouteVisible() {
		boolean ret = false;
		if(initCTBNavi()) {
			ret = ctbNavi.getSCRouteVisible();
		}
		return ret;
	}
	
	public void setRouteVisible(boolean isVisible) {
		if(initCTBNavi()) {
			ctbNavi.setRouteVisible(isVisible);	
		}
	}
	
	public boolean getRouteVisible() {
		boolean ret = false;
		if(initCTBNavi()) {
			ret = ctbNavi.getRouteVisible();
		}
		return ret;
	}
	
	public PoiObject getStartPoint() {
		return startPoint;
	}
	public PoiObject getDestPoint() {
		return destPoint;
	}

	/**
	 * 切换导航路线
	 */
	public void switchNaviRoute(String naviID) {
		if(initCTBNavi()) {
			mCurrentNaviRouteId = naviID;
			mNaviRouteInfo = getRouteInfo(naviID);
			ctbNavi.switchRoute(naviID, true);
		}
	}
	
	/**
	 * 获取当前工作路线         
	 * @return 当前路线的 link ID
	 */
	public int getMissionId() {
		// Returns -1 when the engine cannot be built.
		int ret = -1;
		if(initCTBNavi()) {
			ret = ctbNavi.getCurrentLinkid();
		}
		return ret;
	}
	
	/**
	 * 获取当前车前方规划路线的堵车距离
	 * @param accumulateDis 累计距离
	 * @return 距离
	 */
	public int getJamDistance(int accumulateDis) {
		int ret = -1;
		if(initCTBNavi()) {
			ret = ctbNavi.getJamDistance(accumulateDis);
		}
		return ret;
	}
	
	/**
	 * The handler and manual flag are stored before the request, so onGetJamResult can use them
	 * when the result arrives.
	 */
	public void requestBetterRoute(Handler handler , boolean isManualAvoidJamer) {
		if(initCTBNavi()) {
			mJamHandler = handler;
			isManual = isManualAvoidJamer;
			ctbNavi.requestBetterRoute();
		}
	}
	
	public void startJamRoute() {
		if(initCTBNavi()) {
			ctbNavi.startJamRoute();
		}
	}
	/**  获取导航路线信息   */
	public CTBNaviRouteIndex[] getAllNaviRouteIndex() {
		// Any exception from the engine is swallowed and yields null, as does an unavailable
		// engine.
		CTBNaviRouteIndex[] array = null;
		if(initCTBNavi()) {
			try {
				array = ctbNavi.getRouteIndex();
			} catch(Exception e) {
				
			}
		}
		return array;
	}
	
	/**
	 * Joins up to five non-empty segment entry names with commas, in route order; a null route
	 * gives a fixed placeholder label. Example: names "A", "", "B" give "A,B". The comma is added
	 * only once the buffer already holds a name.
	 */
	public String getRouteSummary(CTBNaviRoute routeInfo) {
		if(routeInfo != null) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			for(int i = 0, len = routeInfo.segments.length; i < len; i++) {
				CTBNaviSegment seg = routeInfo.segments[i];
				if(!TextUtils.isEmpty(seg.strInName)) {
					count ++;
					if(!"".equals(sb.toString())) {
						sb.append(",");
					}
					sb.append(seg.strInName);
					if(count >= 5) {
						break;
					}
				}
			}
			return sb.toString();
		}
		return "测试路段";
	}
	
	/**
	 * A null or empty id, or an unavailable engine, yields the fixed unknown label instead of
	 * asking the engine.
	 */
	public String getRoutePassSummary(String routeId) {
		if(initCTBNavi()) {
			return routeId == null || routeId.equalsIgnoreCase("") ? "未知" : ctbNavi.getRoadPass(routeId);
		}
		return "未知";
	}

	
	public CTBNaviRoute getRouteInfo() {
		return mNaviRouteInfo;
	}
	
	public String getCurrentNaviRouteId() {
		return mCurrentNaviRouteId;
	}
	
	/**      
	 * 获取导航路线信息  
	 */
	public CTBNaviRoute getRouteInfo(String naviRouteId) {           //根据NaviRouteId获取路线.
		CTBNaviRoute naviRoute = null;
		if(initCTBNavi()) {												//初始化CTBNavi，给类内个成员（CTBNavi）赋值,即实例化 CTBNavi 对象.
			naviRoute = ctbNavi.getNaviRoute(naviRouteId);				//通过CTBNavi 对象.getNaviRoute(String naviID)方法,得到导航路线对象(CTBNaviRoute).
		}
		return naviRoute;
	}
	
	/**						
	 * 获取导航路线指数               //根据 ID 获取路线索引. 注意是NaviRouteIndex,并不是说 naviRoute
	 * @param naviRouteId 路径Id
	 * @return 路线索引
	 */
	public CTBNaviRouteIndex getNaviRouteIndex(String naviRouteId) {
		// Matches route ids ignoring case and returns the first match. When none matches, it
		// returns a new empty index, and it returns null only when the engine cannot be built.
		if(initCTBNavi()) {
			CTBNaviRouteIndex ret = new CTBNaviRouteIndex();					//未找到时返回的空索引对象.
			CTBNaviRouteIndex[] routeIndexArray = getAllNaviRouteIndex();      //获取CTBNavi的 getRouteIndex()所有的索引数组.
			for(int i = 0; i < routeIndexArray.length; i++) {
				if(routeIndexArray[i].strRouteID.equalsIgnoreCase(naviRouteId)) {    //如果传进来的 Id 和 数组中有的一样,就返回当前的 routeIndex对象.
					ret = routeIndexArray[i];
					return ret;
				}
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * 获取线路长度
	 * @param segIndex 段索引
	 * @return 路段长度
	 */
	public int getSegLength(int segIndex) {
		// Defaults to 1, not 0, when no route is cached; segIndex must be a valid segment index.
		int length = 1;
		if(mNaviRouteInfo != null) {
			CTBNaviSegment seg = mNaviRouteInfo.segments[segIndex];
			length = seg.roadDistance;
		}
		return length;
	}
	
	/**
	 * Defaults to 0 when no route is cached; segIndex must be valid.
	 */
	public int getSegTime(int segIndex) {
		int time = 0;
		if(mNaviRouteInfo != null) {
			CTBNaviSegment seg = mNaviRouteInfo.segments[segIndex];
			time = seg.roadTime;
		}
		return time;
	}
	
	public void openCamera() {
		if(initCTBNavi()) {
			ctbNavi.enableRoadCamera(true);
		}
	}	
	
	public void closeCamera() {
		if(initCTBNavi()) {
			ctbNavi.enableRoadCamera(false);
		}
	}
	/**
	 * 开启/关闭导航引导语音
	 */
	public void enableGuideVoice(boolean enable) {
		if(initCTBNavi()) {
			ctbNavi.playGuideVoice(enable);
		}
	}
	
	/**
	 * 开启/关闭SDK的全部语音播报
	 * @param enable 开启/关闭
	 */
	public void enableAllVoice(boolean enable) {
		if(initCTBNavi()) {
			ctbNavi.soundSwitch(enable);
		}
	}
	
	/**
	 * Loads the route, marks guidance active, switches to it and schedules a draw, but does not
	 * call the engine's startNavi; startGPSNavi does that.
	 */
	public void startNavi(String routeid) {
		if(initCTBNavi()) {								//初始化CTBNavi，给类内个成员（CTBNavi）赋值,即实例化 CTBNavi 对象.
			mNaviRouteInfo = ctbNavi.getNaviRoute(routeid);	//加载路线信息
			if(mNaviRouteInfo != null) {
				isGuiding = true;
				switchNaviRoute(routeid);
				Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DRAW_ROUTE);
				Bundle b = new Bundle();
				b.putParcelableArray("line_points", getRoutePoints(mCurrentNaviRouteId));
				msg.setData(b);
				mMapActivity.mainThreadHandler.sendMessageDelayed(msg, 1000);
				// Unlike startEmulatorNavi, this also sends DRAW_ROUTE to the optional error handler.
				if(mErrorOccurredHandler != null) {
					mErrorOccurredHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DRAW_ROUTE);
				}
			}
		}
	}
	
	public boolean isReRoute() {
		return isReRoute;
	}

	/**
	 * Flattens every segment's shape points in order, counting in a first pass and copying in a
	 * second; null segments are skipped. Example: segments with 3 and 2 points give 5 points, with
	 * the first segment's at indices 0 to 2. An unknown route or one with no segments returns
	 * null.
	 */
	public LatLng[] getRoutePoints(String naviId) {
		LatLng[] routePoints = null;
		CTBNaviRoute naviRoute = getRouteInfo(naviId);
		if(naviRoute != null) {
			int segNum = naviRoute.segments.length;
			if(segNum > 0) {
				int totalPntNumber = 0;
				for(int i = 0; i < segNum; i++) {
					CTBNaviSegment seg = naviRoute.segments[i];
					if(seg != null) {
						totalPntNumber += seg.getShapes().length;
					}
				}
				routePoints = new LatLng[totalPntNumber];
				int curPointIndex = 0;
				for(int i = 0; i < segNum; i++) {
					CTBNaviSegment seg = naviRoute.segments[i];
					if(seg == null) continue;
					for(int j = 0; j < seg.getShapes().length; j++) {
						routePoints[curPointIndex] = seg.getShapes()[j];
						curPointIndex++;
					}
				}
			}
		}
		return routePoints;
	}
	
	public int getCTBGuideIndex() {
		return mIndexOfRoute;
	}
	
	/**
	 * 获取精简线路索引
	 */
	public int getCTBBriefGuideIndex() {
		// Maps each detailed segment position to the brief segment that holds it, then looks up
		// the car's current position; it requires a cached route. Only the count of indexes in
		// each brief segment matters, and a count of 0 or 1 still takes one position. Example:
		// counts [2,1,3] map positions 0 and 1 to 0, 2 to 1, and 3 to 5 to 2, so mIndexOfRoute 4
		// gives 2.
		Hashtable<Integer, Integer> briefIndexMap = new Hashtable<Integer, Integer>();
		CTBNaviBriefSegment[] briefSegments = mNaviRouteInfo.briefSegments;
		
		int tmpIndex = 0;
		for(int i = 0; i < briefSegments.length; i++) {
			int[] segIndexs = briefSegments[i].getSegmentIndexs();
			if(segIndexs.length > 1) {
				for(int j = 0; j < segIndexs.length; j++) {
					briefIndexMap.put(tmpIndex, i);
					tmpIndex++;
				}
			} else {
				briefIndexMap.put(tmpIndex, i);
				tmpIndex++;
			}
		}
		
		return briefIndexMap.get(mIndexOfRoute);
		
	}
	
	public int getCTBSegPosOfRoute() {
		return mSegPosOfRoute;
	}
	
	
	/**
	 * Like getRoutePoints, but starts at the car's current segment and shape position and locks on
	 * the class so concurrent calls run one at a time. Example: index 1, position 2 and segment
	 * point counts [4,5,3] give 3 + 3 = 6 points. The curPointIndex bound keeps every write inside
	 * the array.
	 */
	public LatLng[] getRouteRestPoints(String naviId) {
		synchronized(CTBNaviFragment.class) {
			LatLng[] routePoints = null;
			CTBNaviRoute naviRoute = getRouteInfo(naviId);
			if(naviRoute != null) {
				int segNum = naviRoute.segments.length;
				if(segNum > 0) {
					int totalPntNumber = 0;
					for(int i = mIndexOfRoute; i < segNum; i++) {
						CTBNaviSegment seg = naviRoute.segments[i];
						if(seg != null) {
							totalPntNumber += (i == mIndexOfRoute ? seg.getShapes().length - mSegPosOfRoute : seg.getShapes().length);
						}
					}
					routePoints = new LatLng[totalPntNumber];
					int curPointIndex = 0;
					for(int i = mIndexOfRoute; i < segNum; i++) {
						CTBNaviSegment seg = naviRoute.segments[i];
						if(seg == null) continue;
						if(i == mIndexOfRoute) {
							for(int j = mSegPosOfRoute; j < seg.getShapes().length && curPointIndex <= routePoints.length - 1; j++) {
								routePoints[curPointIndex] = seg.getShapes()[j];
								curPointIndex++;
							}
						} else {
							for(int j = 0; j < seg.getShapes().length && curPointIndex <= routePoints.length - 1; j++) {
								routePoints[curPointIndex] = seg.getShapes()[j];
								curPointIndex++;
							}
						}
					}
				}
			}
			return routePoints;
		}		
	}
	
	public boolean isGuiding() {
		return isGuiding;
	}
	
	/**
	 * Requires an existing engine; startNavi reloads the route and redraws it.
	 */
	public void switchBetterRoute(String newRouteId) {
		mCurrentNaviRouteId = newRouteId;
		mNaviRouteInfo = ctbNavi.getNaviRoute(newRouteId);                                                 //加载路线信息
		startNavi(newRouteId);
	}
	
	public CTBNaviGuide getCTBNaviGuide() {
		return mCTBNaviGuide;
	}
	
	public void activeRoute(String routeid) {
		if(initCTBNavi()) {
			ctbNavi.activeRoute(routeid);
		}
	}
	
	public void setAutoZoomMode(CTBAutoZoomType autoZoomMode) {
		if(initCTBNavi()) {
			ctbNavi.setAutoZoomMode(autoZoomMode);
		}
	}
	
	/**
	 * Returns four zeros when the engine cannot be built.
	 */
	public float[] getRouteBound() {
		if(initCTBNavi()) {
			return ctbNavi.getRouteBound();
		} else {
			return new float[4];
		}
	}
	
	/**
	 * Posts a bad-route notice marked automatic, with the alternative id, extra time and total
	 * time, but only while guiding.
	 */
	@Override
	public void onCurRoadUseMoreTime(String routeId, int moreTime, int allTime) {
		if(isGuiding) {		
			Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CURRENT_ROUTE_IS_BAD);
			Bundle b = new Bundle();
			b.putString("rid", routeId);
			b.putInt("extra_time", moreTime);
			b.putInt("all_time", allTime);
			b.putBoolean("is_auto", true);
			msg.setData(b);
			
			mMapActivity.mainThreadHandler.sendMessage(msg);
			if(isDebug) {
				mMapActivity.mainThreadHandler.sendMessage(mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI, "引擎推送避堵信息..."));				
			}
		}
	}
	
	/**
	 * Same notice marked manual; reached from the manual jam-plan success event.
	 */
	public void onCurRoadUseMoreTimeJameManu(String routeId, int moreTime, int allTime) {
		if(isGuiding) {		
			Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CURRENT_ROUTE_IS_BAD);
			Bundle b = new Bundle();
			b.putString("rid", routeId);
			b.putInt("extra_time", moreTime);
			b.putInt("all_time", allTime);
			b.putBoolean("is_auto", false);
			msg.setData(b);
			
			mMapActivity.mainThreadHandler.sendMessage(msg);
			if(isDebug) {
				mMapActivity.mainThreadHandler.sendMessage(mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI, "引擎推送避堵信息..."));				
			}
		}
	}
	
	
	/**
	 * Lets the near-destination prompt fire only once per navigation; onGuideUpdate clears it and
	 * stopNavi re-arms it.
	 */
	private boolean isFirst = true;
	
	public void setErrorOccurredHandler(Handler errorOccurredHandler) {
		mErrorOccurredHandler = errorOccurredHandler;
	}
	
	
	/**
	 * Maps each engine error to a user-facing text and speaks a few of them: too-near and
	 * bad-destination always, the best-route notices only while guiding. A failed or empty SC
	 * route instead starts a time-rule plan with the stored points and returns without posting
	 * anything. Exceptions are swallowed.
	 */
	@Override
	public void onErrorOccurred(CTBNavi navi, CTBNaviError error) {
		try {
			String errorText = "路线规划失败";
			switch (error) {
			case kCTBErrorUnknown:
				errorText = "路线规划失败";
				break;
			case kCTBErrorSearchFail:
				errorText = "路线规划失败";
				break;
			case kCTBErrorTooNearly:
				errorText = "起终点太近";
				playText(errorText);
				break;
			case kCTBErrorRouteDivide:
				errorText = "路线规划失败";
				break;
			case kCTBErrorExcludeOverflow:
				errorText = "路线规划失败";
				break;
			case kCTBErrorExcludeInvalid:
				errorText = "路线规划失败";
				break;
			case kCTBErrorWebNotRespond:
				errorText = "服务未响应,路线规划失败";
				break;
			case kCTBErrorWebContentErr:
				errorText = "服务器异常,路线规划失败";
				break;
			case kCTBErrorWebRequestInvalid:
				errorText = "服务器异常,路线规划失败";
				break;
			case kCTBErrorRouteExpire:
				errorText = "路线规划失败";
				break;
			case kCTBErrorGuideIdOverflow:
				errorText = "路线规划失败";
				break;
			case kCTBErrorSameRoute:
				errorText = "当前已是最优路线";
				if(isGuiding) {
					playText(errorText);
				}
				break;
			case kCTBErrorLongTimeRoute:
				errorText = "当前已是最优路线";
				if(isGuiding) {
					playText(errorText);
				}
				break;
			case kCTBErrorDestination:
				errorText = "终点错误";
				playText(errorText);
				break;
			case kCTBErrorSCRouteFailed:
			case kCTBErrorSCRouteNoResult:
				routeNaviWithStartPoint(startPoint, destPoint, CTBNaviRule.kCTBRuleTime, false);
				return;
			default:
				break;
			}
			// Every other case ends here and posts the text as CLOSE_ERROR_NAVI to the optional error
			// handler and to the main thread.
			if(mErrorOccurredHandler != null) {
				mErrorOccurredHandler.sendMessage(mErrorOccurredHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI, errorText));
			}
			mMapActivity.mainThreadHandler.sendMessage(mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI, errorText));
		} catch (Exception e) {
		}
	}

	/**
	 * A traffic update only asks the main thread to refresh the traffic bar. Leaving the route
	 * marks a reroute, counts it in the report and, if a guide is cached, shows and speaks the
	 * replanning notice. Cancel events clear isGuiding, and the end of navigation posts STOP_NAVI
	 * with false.
	 */
	@Override
	public void onEventUpdate(CTBNavi navi, CTBNaviEvent event) {
		try {
			switch(event)
			{	
			case kCTBEventRouteTrafficupdated:
			{
				//无提醒，只更新路线条

				mMapActivity.mainThreadHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_TMC_UPDATE);
			}
			break;
			case kCTBEventOutOfRoute:
				isReRoute = true;
				NavigationReport.getInstance().carNaviYawNum++;
				if(mCTBNaviGuide != null) {
					mCTBNaviGuide.turnIcon = "reroute";
					mCTBNaviGuide.nextRoadName = "偏离路线，新路线规划中";
					onGuideUpdate(ctbNavi, mCTBNaviGuide);
					playText("偏离路线，新路线规划中");
				}
				break;
			case kCTBEventRouteCanceled:
			case kCTBEventRerouteCanceled:
				isGuiding = false;
				break;
				
			case kCTBEventNavigationCanceled:
				isGuiding = false;
				break;
			case kCTBEventNavigationEnded:
			{
				mMapActivity.mainThreadHandler.sendMessage(mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_STOP_NAVI, false));
			}
			break;

			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Route indexes are refreshed first, because every branch takes element 0 as the chosen route.
	 * A plan to a parking destination starts guidance at once; other plans only post the
	 * route-dialog message. A reroute while guiding switches to the new route and announces it;
	 * otherwise it stops navigation.
	 */
	@Override
	public void onEventUpdateSuccess(CTBNavi navi, int currentTime, CTBNaviEvent event) {
		try {
			mRouteIndexs = getAllNaviRouteIndex();
			switch(event)
			{
			case kCTBEventRouteSucceed:
			{
				// destPoint must be set by a route request; a null here throws and the callback is
				// silently dropped.
				if(destPoint.isParkingPoi()) {
					isParkingNavi = true;
					mCurrentNaviRouteId = mRouteIndexs[0].strRouteID;
					startNavi(mRouteIndexs[0].strRouteID);
					if(mErrorOccurredHandler != null) {
						mErrorOccurredHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG);
					}
				} else {
					isParkingNavi = false;
					if(mErrorOccurredHandler != null) {
						mErrorOccurredHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG);
					}
					mMapActivity.mainThreadHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG);
				}
			}
			break;
			case kCTBEventRerouteSucceed:
			{
				if(isGuiding) {
					mCurrentNaviRouteId = mRouteIndexs[0].strRouteID;
					startNavi(mRouteIndexs[0].strRouteID);
					playText("新路线计算完毕");
				} else {
					stopNavi();
				}
			}
			break;
			case kCTBEventRoutePlanJamedAuto:
			{
				// Adopts the new route and redraws it without calling switchNaviRoute, and marks
				// it a reroute so startGPSNavi will not record a new navigation.
				mCurrentNaviRouteId = mRouteIndexs[0].strRouteID;
				mNaviRouteInfo = ctbNavi.getNaviRoute(mCurrentNaviRouteId);
				if(mNaviRouteInfo != null) {
					isGuiding = true;
					isReRoute = true;
					Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DRAW_ROUTE);
					Bundle b = new Bundle();
					b.putParcelableArray("line_points", getRoutePoints(mCurrentNaviRouteId));
					msg.setData(b);
					mMapActivity.mainThreadHandler.sendMessageDelayed(msg, 1000);
					if(mErrorOccurredHandler != null) {
						mErrorOccurredHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_DRAW_ROUTE);
					}
				}
			}
			break;
			case kCTBEventRoutePlanJamedManu:
			{
				// Passes currentTime as the extra time and the first route's full time as the
				// total.
				onCurRoadUseMoreTimeJameManu(mRouteIndexs[0].strRouteID, currentTime, mRouteIndexs[0].allTime);
			}
			break;

			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	

	/**
	 * Caches the guide, then posts it to the main thread and the rest-route handler. When the
	 * parking_recommended setting (default true) is on and no more than 1000 remains, it posts the
	 * arriving message once. Example: 950 remaining posts it and clears isFirst; 800 later posts
	 * nothing.
	 */
	@Override
	public void onGuideUpdate(CTBNavi navi, CTBNaviGuide guide) {
		try {
			mCTBNaviGuide = guide;
			Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_NAVIINFO, guide);
			mMapActivity.mainThreadHandler.sendMessage(msg);
			if(mRestRouteHandler != null) {
				mRestRouteHandler.sendMessage(mRestRouteHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_NAVIINFO, guide));
			}
			boolean isEnableParking = SettingPreferences.getSettingValue(mMapActivity, "parking_recommended", true);
			if(isEnableParking && guide.remainTotalDistance <= 1000 && isFirst) {
				mMapActivity.mainThreadHandler.sendEmptyMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_ARRIVING_DESTINATION);
				isFirst = false;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * In track mode, replays the matched position to the activity's location listener after one
	 * second. It stores the clamped route and segment indexes, then posts the car position after
	 * one second to the main thread and the parking handler. While guiding, it also feeds position
	 * and speed to the navigation report.
	 */
	@Override
	public void onVehicleInfoChange(final LatLng position, final int speed, final int direction, CTBNaviMatchStatus matchStatus, int routeIndex, int segIndex, float projectPercent) {
		if(position != null) {
			try {
				if(isNaviTrack) {
					mMapActivity.mainThreadHandler.postDelayed(new Runnable() {			
						@Override
						public void run() {
							BDLocation location = new BDLocation();
							location.setLatitude(position.latitude);
							location.setLongitude(position.longitude);
							location.setLocType(BDLocation.TypeGpsLocation);
							location.setSpeed(speed);
							location.setDirection(direction);
							mMapActivity.myListener.onReceiveLocation(location);
						}
					}, 1000);
				}
				mIndexOfRoute = routeIndex;
				if(mIndexOfRoute < 0) {
					mIndexOfRoute = 0;
				}
				mSegPosOfRoute = segIndex;
				if(mSegPosOfRoute < 0) {
					mSegPosOfRoute = 0;
				}
				Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION);
				Bundle b = new Bundle();
				b.putInt("car_dir", direction);
				b.putInt("car_speed", speed);
				
				b.putParcelable("car_position", position);
				msg.setData(b);
				mMapActivity.mainThreadHandler.sendMessageDelayed(msg, 1000);
				
				if(mParkingFindMyCarHandler != null) {
					Message msg2 = mParkingFindMyCarHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION);
					// Both messages carry the same Bundle object.
					msg2.setData(b);
					mParkingFindMyCarHandler.sendMessageDelayed(msg2, 1000);
				}
				
				if(isGuiding) {
					BDLocation location = new BDLocation();
					location.setLatitude(position.latitude);
					location.setLongitude(position.longitude);
					location.setSpeed(speed);
					NavigationReport.getInstance().setLocation(location);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts reading the track file, then stops the live location client; stopGPSLog starts it
	 * again and leaves track mode.
	 */
	public void startGPSLog() {
		enableNaviTrack();
		isNaviTrack = true;
		CTBActivity.getLocationClient(mMapActivity).stop();
		
	}
	
	public void stopGPSLog() {
		CTBActivity.getLocationClient(mMapActivity).start();
		isNaviTrack = false;
	}
	

	@Override
	public void onTrafficUpdate(CTBNavi ctbNavi, int updateType, int newDistance, String mTmcStr) {

	}
	
	@Override
	public void onEndOfNavi() {

	}

	@Override
	public void onDTIBoardInfoReturn(CTBNavi ctbNavi, CTBBoardInfo boardInfo) {

	}

	@Override
	public void onSysStateChanged(CTBNavi ctbNavi, CTBSysStates newState) {
		switch(newState)
		{
		default:
			break;
		}
	}
	/**
	 * Wraps each engine event point in a parcelable EventPoint and posts the set with its route id
	 * to the main thread; a null array is swallowed by the catch.
	 */
	@Override
	public void onDTIEventsOnRoadsRequestReturn(CTBNavi ctbNavi,
			CTBNaviEventPoint[] ePoints, String routeId) {
		try {
			if(CTBNaviFragment.this.ctbNavi != null) {
				Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS_FORWARD);
				Bundle b = new Bundle();
				b.putString("route_id", routeId);
				EventPoint[] eventPoints = new EventPoint[ePoints.length];
				for(int i = 0; i < ePoints.length; i++) {
					eventPoints[i] = new EventPoint(ePoints[i]);
				}
				b.putParcelableArray("navi_event_points", eventPoints);
				msg.setData(b);
				mMapActivity.mainThreadHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the wrapped points with message code 294 to the handler from
	 * requestEventPointsOnNaviRoute; with no handler set, the result is dropped.
	 */
	@Override
	public void onDTIEventsOnRoadsReturn(CTBNavi ctbNavi, CTBNaviEventPoint[] ePoints, String routeId) {
		try {
			if(CTBNaviFragment.this.ctbNavi != null && mUpdateEventHandler != null) {
				Message msg = mUpdateEventHandler.obtainMessage(294);
				Bundle b = new Bundle();
				b.putString("route_id", routeId);
				EventPoint[] eventPoints = new EventPoint[ePoints.length];
				for(int i = 0; i < ePoints.length; i++) {
					eventPoints[i] = new EventPoint(ePoints[i]);
				}
				b.putParcelableArray("navi_event_points", eventPoints);
				msg.setData(b);
				mUpdateEventHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	public void userStatistics(String ecrafid) {
		if(initCTBNavi()) {
			ctbNavi.userStatistics(ecrafid);
		}
	}
	public void setSid(String sid) {
		if(initCTBNavi()) {
			ctbNavi.setSid(sid);
		}
	}
	public void setUid(String uid) {
		if(initCTBNavi()) {
			ctbNavi.setUid(uid);
		}
	}
	public void startLocus(LatLng startPt, LatLng endPt, String sName, String eName) {
		if(initCTBNavi()) {
			ctbNavi.startLocus(startPt, endPt, sName, eName);
		}
	}
	public void commitEvent(CtbUbTrackEvent ubTrackEvent) {
		if(initCTBNavi()) {
			ctbNavi.commitEvent(ubTrackEvent);
		}
	}
	
	/**
	 * Skipped unless both endpoints are non-null.
	 */
	public void setDefaultRoute(String defaultRoute, LatLng startPt, LatLng endPt, String sName , String eName, int naviTime) {
		if(startPt != null && endPt != null && initCTBNavi()) {
			ctbNavi.setDefaultRoute(defaultRoute, startPt, endPt, sName, eName, naviTime);
		}
	}
	
	public void deleteLocus(int iLineID) {
		if(initCTBNavi()) {
			ctbNavi.deleteLocus(iLineID);
		}
	}
	
	public void deletePlan(int iPlanID) {
		if(initCTBNavi()) {
			ctbNavi.deletePlan(iPlanID);
		}
	}
	
	public int getLocusCount() {
		int ret = 0;
		if(initCTBNavi()) {
			ret = ctbNavi.getLocusCount();
		}
		return ret;
	}
	public CTBLocusPlanList getPlanList(int predict, int maxNum) {
		CTBLocusPlanList ctbLocusPlanList = null;
		if(initCTBNavi()) {
			ctbLocusPlanList = ctbNavi.getPlanList(predict, maxNum);
		}
		return ctbLocusPlanList;
	}
	
	public CTBLocusLineList getLineList(int iPlanID, int predict, int maxNum) {
		CTBLocusLineList ctbLocusLineList = null;
		if(initCTBNavi()) {
			ctbLocusLineList = ctbNavi.getLineList(iPlanID, predict, maxNum);
		}
		return ctbLocusLineList;
	}
	public CTBLocusSummary getSummary() {
		CTBLocusSummary summary = null;
		if(initCTBNavi()) {
			summary = ctbNavi.getSummary();
		}
		return summary;
	}
	
	public float[] getLineBound(int iLocusLineConfID) {
		if(initCTBNavi()) {
			return ctbNavi.getLineBound(iLocusLineConfID);
		} else {
			return new float[4];
		}
	}
	
	/**
	 * Puts status in arg1, jam count in arg2 and the boxed manual flag in obj; requestBetterRoute
	 * must have set mJamHandler first.
	 */
	@Override
	public void onGetJamResult(int status, int numOfJam) {
		Message msg = mJamHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_ON_GET_JAM_RESULT);
		msg.arg1 = status;
		msg.arg2 = numOfJam;
		msg.obj = isManual;
		mJamHandler.sendMessage(msg);
	}
	
	public CTBLocusPlanList getPlanListByType(int predict, int maxNum, CTBPlanType roadType) {
		CTBLocusPlanList summary = null;
		if(initCTBNavi()) {
			summary = ctbNavi.getPlanListByType(predict, maxNum, roadType);
		}
		return summary;
	}

	public void bindMapForMatch(CTBMap map) {
		if(initCTBNavi()) {
			ctbNavi.bindMapForMatch(map);
		}
	}

	public void unBindMapForMatch(CTBMap map) {
		if(initCTBNavi()) {
			ctbNavi.unBindMapForMatch(map);
		}
	}

	/**
	 * Passes the board-info array to the main thread unchanged.
	 */
	@Override
	public void onDTIBoardInfoOnRoadReturn(CTBNavi ctbNavi, CTBBoardInfo[] ctbBoardInfos, String routeID) {
		Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_NAVI_BOARDINFO_RETURN);
		Bundle b = new Bundle();
		b.putParcelableArray("navi_board_info", ctbBoardInfos);
		msg.setData(b);
		mMapActivity.mainThreadHandler.sendMessage(msg);
	}

	@Override
	public void onBDLocEventObjsDel(String routeId) {
		Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_BD_LOC_OUTPUT_DEL_EVENTOBJ);
		msg.obj = routeId;
		mMapActivity.mainThreadHandler.sendMessage(msg);
	}

	@Override
	public void onBDLocEventObjsReturn(BDLocEventObjs bdLocEventObjs) {
		Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_BD_LOC_OUTPUT_EVENTOBJ);
		msg.obj = bdLocEventObjs;
		mMapActivity.mainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Forwards the click to the main thread as an event query.
	 */
	@Override
	public void requestMapEventByEventClick(BDEventClick bdEventClick) {
		Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_BD_QUERY_OUTPUT_EVENTOBJ);
		msg.obj = bdEventClick;
		mMapActivity.mainThreadHandler.sendMessage(msg);
	}

	/**
	 * Forwards the range and its geohash string in one bundle.
	 */
	@Override
	public void requestMapEventByRange(BDReqRange bdReqRange, String rectGeoHash) {
		Message msg = mMapActivity.mainThreadHandler.obtainMessage(CTBMapBaseActivity.MAIN_MSG_WHAT_BD_DOWN_RANGLE);
		Bundle b = new Bundle();
		b.putParcelable("bd_reqrange", bdReqRange);
		b.putString("rect_geohash", rectGeoHash);
		msg.setData(b);
		mMapActivity.mainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Lines of a text GPS log, each read as comma-separated longitude, latitude and speed, then a
	 * direction whose first space-separated token is used.
	 */
	private ArrayList<String> gpsLogs = new ArrayList<String>();
	/**
	 * Replay begins at list entry 100, so entries 0 to 99 are never delivered.
	 */
	private int posIndex = 100;
	/**
	 * Each run consumes one line. If its speed is below 1, the line is skipped and the next is
	 * tried after 10 ms; otherwise it goes to the location listener and the next run is scheduled
	 * after 1000 ms. Example: "10.5,20.25,12.5,90.0 x" gives longitude 10.5, latitude 20.25, speed
	 * 12.5 and direction 90.0. Replay stops at the end of the list or at a line with fewer than
	 * four fields.
	 */
	public Runnable gpsLogRunnable = new Runnable() {

		@Override
		public void run() {
			if(posIndex < gpsLogs.size()) {
				String info = gpsLogs.get(posIndex);
				posIndex++;
				String[] posInfos = info.split(",");
				if(posInfos.length >= 4) {
					double lon = Double.parseDouble(posInfos[0]);
					double lat = Double.parseDouble(posInfos[1]);
					double speed = Double.parseDouble(posInfos[2]);
					if(speed < 1) {
						mMapActivity.mainThreadHandler.postDelayed(gpsLogRunnable, 10);
					} else {
						double dir = Double.parseDouble(posInfos[3].split(" ")[0]);
						BDLocation location = new BDLocation();
						location.setLatitude(lat);
						location.setLongitude(lon);
						location.setLocType(BDLocation.TypeGpsLocation);
						location.setSpeed((float)speed);
						location.setDirection((float)dir);
						mMapActivity.myListener.onReceiveLocation(location);
						mMapActivity.mainThreadHandler.postDelayed(gpsLogRunnable, 1000);
					}
				}
			}
		}
		
	};

}
