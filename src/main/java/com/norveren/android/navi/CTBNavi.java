/*
 * Wraps a native navigation engine behind a Java facade. Public methods turn Java values (enums,
 * LatLng, Location, lists) into primitive arguments for native calls, and package-private
 * on/request methods take engine results and forward them to whichever listener is registered. The
 * constructor initializes the native side before any other native call can be made through the
 * instance. Bind methods attach a CTBMap and keep it in a single shared field. Getters such as
 * isMute, isLock and getSimulationSpeed query the engine rather than the Java fields. The nested
 * enums carry the integer codes exchanged with native code, and each decodes with a valueOf(int)
 * that returns null for an unknown number.
 */
package com.norveren.android.navi;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.norveren.android.locus.CTBLocusLineList;
import com.norveren.android.locus.CTBLocusPlanList;
import com.norveren.android.locus.CTBLocusSummary;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.model.BDEventClick;
import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.BDReqRange;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.scroute.CTBSCRoute;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public class CTBNavi {

    /**
     * Location-state codes. setLocation always reports eMM_LOC_STATE_OK (2) to the engine.
     */
    static final int eMM_LOC_STATE_CONNECTING = 1;
    static final int eMM_LOC_STATE_END = 3;
    static final int eMM_LOC_STATE_OFF = 0;
    static final int eMM_LOC_STATE_OK = 2;

    private static String LOG_TAG = "MapView" + CTBNavi.class.getName();

    private Context context;

    private CTBNaviRule naviRule;

    private CTBNaviMode naviMode;

    /**
     * Holds the last origin set from Java. getOrigin does not read it and asks the engine instead.
     */
    private LatLng origin;

    private LatLng destination;

    private boolean mute;
    /**
     * Holds the last car position set from Java. getCarLocation returns the engine's value, not
     * this field.
     */
    private LatLng carLocation;
    private CTBNaviRoute naviRoute;
    /**
     * Single slot behind most callbacks. While it is null, guide, event, error, vehicle, board,
     * traffic and state updates are dropped.
     */
    private CTBNaviListener naviListener;
    private CTBBDEventListener bDEventListener;
    private CTBDrawListener drawListener;
    private CTBOnGetJamResultListener jamListener;
    private CTBMissionListener missionListener;
    private boolean simulation;
    private boolean pauseSimulation;
    private float simulationSpeed;
    private boolean lock;
    private CTBPlayListener playListener;
    /**
     * The map from the most recent bind call of any kind, or null after any unbind. Only one map
     * is tracked, so a later bind overwrites an earlier one whatever path bound it.
     */
    private CTBMap map;

    /**
     * Zoom policy sent through setAutoZoomMode. The explicit code, not the ordinal, crosses to
     * native code.
     */
    public enum CTBAutoZoomType {
        kCTB_ZOOM_NO(0), kCTB_ZOOM_ACCORDING_DIST(1), kCTB_ZOOM_ACCORDING_SPEED(
                2), ;

        private int code;

        private CTBAutoZoomType(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        /**
         * Scans the constants linearly and returns null when no code matches. For example,
         * valueOf(1) gives kCTB_ZOOM_ACCORDING_DIST and valueOf(5) gives null, so callers must
         * handle null.
         */
        public static CTBAutoZoomType valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Kinds of audio request. playText passes them to nativePlayText as codes 1 to 4.
     */
    public enum CTBAudioType {
        // 设置播放的内容
        eAE_EVENT_VOICE_REQ_ORATE(0x01),

        // 设置播放公共语音
        eAE_EVENT_VOICE_REQ_ORATE_COMMON(0x02),

        // 设置立即播放语音
        eAE_EVENT_VOICE_REQ_ORATE_IMM(0x03),

        // 引导位置变化
        eAE_EVENT_VOICE_GUIDEPOS_CHANGED(0x04), ;

        private int code;

        private CTBAudioType(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CTBAudioType valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Map-matching status that onVehicleInfoChange decodes by position, so the constant order is
     * the numbering: 0 unmatched, 1 unsteady, 2 matched.
     */
    public enum CTBNaviMatchStatus {
        UNMATCHED, UNSTEADY, MATCHED;

        /**
         * Compares against ordinal(), so inserting or reordering constants changes which number
         * maps to which status. Values outside 0 to 2 give null.
         */
        public static CTBNaviMatchStatus valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].ordinal()) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Navigation modes numbered from 1. setNaviMode sends this code, so ordinal 0 is never what
     * the engine receives.
     */
    public enum CTBNaviMode {
        kCTBModeAuto(1), // 自动模式
        kCTBModeOnline(2), // 在线模式：网络导航
        kCTBModeOffline(3), // 离线模式：离线导航
        ;

        private int code;

        private CTBNaviMode(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CTBNaviMode valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Error kinds that onErrorOccurred decodes by position: 0 is kCTBErrorUnknown, 1 is
     * kCTBErrorTooNearly, and so on. New constants therefore only keep existing numbers if added
     * at the end.
     */
    public enum CTBNaviError {
        kCTBErrorUnknown, // 未知错误
        kCTBErrorTooNearly, // 起始点太近
        kCTBErrorOrigin, // 起始点解析失败
        kCTBErrorDestination, // 终点解析失败
        kCTBErrorVia, // 经由点解析失败
        kCTBErrorSearchFail, // 路径规划失败
        kCTBErrorRouteDivide, // 多条路径冲突
        kCTBErrorExcludeOverflow, // 排除路段过多
        kCTBErrorExcludeInvalid, // 排除路段无效
        kCTBErrorRouteExpire, // 路径过期
        kCTBErrorGuideIdOverflow, // 引导数据越界
        kCTBErrorNetUnavailable, // 网络不可用
        kCTBErrorSameRoute, // 重复相同路线
        kCTBErrorLongTimeRoute, // 路径过长
        kCTBErrorWebRequestInvalid, // 网路请求参数错误
        kCTBErrorWebContentErr, // 数据请求内容错误
        kCTBErrorWebNotRespond, // 网络没有响应
        kCTBErrorPlanDiscard, // 规划点丢弃
        kCTBError_NON_INTERSECT, // 未匹配到路口
        kCTBErrorServerException, // 服务器出现异常
        kCTBErrorWebParamError, // 参数校验错误
        kCTBErrorWebAuthoryErroe, // 授权错误
        kCTBErrorSCRouteNoResult, // 请求路况返回无结果
        kCTBErrorSCRouteFailed, // 请求路况失败
        ;

        /**
         * There are 24 constants, so any value below 0 or at 24 and above returns null. For
         * example, 23 gives kCTBErrorSCRouteFailed.
         */
        public static CTBNaviError valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].ordinal()) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Event codes run from 0 to 27 and happen to equal the ordinals, but lookup goes by the
     * explicit code. The two can therefore diverge if constants are reordered without changing
     * their codes.
     */
    public enum CTBNaviEvent {
        kCTBEventUnknow(0), // 未知事件
        kCTBEventRouteSucceed(1), // 首次算路成功事件
        kCTBEventRouteFailed(2), // 首次算路失败事件
        kCTBEventRouteCanceled(3), // 首次算路取消事件（如取消算路）
        kCTBEventRerouteSucceed(4), // 重新算路成功事件
        kCTBEventRerouteFailed(5), // 重新算路失败事件
        kCTBEventRerouteCanceled(6), // 重新算路取消事件（如取消算路）
        kCTBEventGPSConnected(7), // GPS信号良好
        kCTBEventGPSLost(8), // GPS信号丢失
        kCTBEventSimulationStarted(9), // 模拟导航开始
        kCTBEventSimulationEnded(10), // 模拟导航正常结束
        kCTBEventSimulationCanceled(11), // 模拟导航被取消
        kCTBEventNavigationStarted(12), // 实际导航开始
        kCTBEventNavigationEnded(13), // 实际导航正常结束
        kCTBEventNavigationCanceled(14), // 实际导航被取消
        kCTBEventNetStartConnected(15), // 网络链接
        kCTBEventNetEndConnected(16), // 网络断开
        kCTBEventVehicleLocation(17), // 实时定位
        kCTBEventOutOfRoute(18), // 偏离规划路线
        kCTBEventJamedOccur(19), // 检测到拥堵
        kCTBEventJamedFixSuccess(20), // 拥堵绕行成功
        kCTBEventJamedFixFail(21), // 拥堵绕行失败
        kCTBEventLocStateOff(22), // 定位关闭
        kCTBEventRoutePlanJamedAuto(23), // 触发自动避拥堵
        kCTBEventRoutePlanJamedManu(24), // 触发人工避拥堵
        kCTBEventRouteSwitchedSucc(25), // 路线切换成功
        kCTBEventRouteTrafficupdated(26), // 路线路况更新成功
        kDTI_Event_Result(27), // dti事件
        ;

        private int code;

        private CTBNaviEvent(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        /**
         * Prints every looked-up value to standard output before scanning. Each event delivered
         * through onEventUpdate or onEventUpateSuccess therefore leaves a line there.
         */
        public static CTBNaviEvent valueOf(int value) {
            System.out.println("==================CTBNAVIEvent=============" + value);
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Map orientation codes 1 to 3. Nothing in this class sends them, so they are only a shared
     * numbering.
     */
    public enum CTBNaviMapType {
        kCTBNaviMapNorthUp(0x01), // 导航地图正北显示模式
        kCTBNaviMapCarUp(0x02), // 导航地图车头向上显示
        kCTBNaviNormal(0x03), ; // 标准导航地图显示模式

        private int code;

        private CTBNaviMapType(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CTBNaviMapType valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Routing preferences. startRoute passes the code (1 to 4) as the first native argument, and
     * code 0 is left for startSCRoute.
     */
    public enum CTBNaviRule {
        kCTBRuleTime(1), // 时间优先
        kCTBRuleShortest(2), // 最短路径
        kCTBRuleLessHighSpeed(3), // 少走高速
        kCTBRuleLessCost(4), ; // 省钱模式

        private int code;

        private CTBNaviRule(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CTBNaviRule valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Filter for getPlanListByType, sent by code 1 to 3.
     */
    public enum CTBPlanType {
        kCTBPlanType_Time(1), // 按时间
        kCTBPlanType_Count(2), // 按数量
        kCTBPlanType_LastMonday(3), // 上周一
        ;

        private int code;

        private CTBPlanType(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CTBPlanType valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Engine states decoded by position in onSysStateChanged. For example, 3 gives CTBNAVIGATION
     * and 6 or more gives null.
     */
    public enum CTBSysStates {
        CTBPOWERON, // 开机
        CTBBROWSE, // 路径浏览
        CTBLOCATION, // 定位
        CTBNAVIGATION, // 导航
        CTBSIMULATION, // 模拟导航
        CTBPOWEROFF, // 关机
        ;

        public static CTBSysStates valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].ordinal()) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Tracking events sent by code through commitEvent.
     */
    public enum CtbUbTrackEvent {
        kCTBUbteSpeeding(1), // 超速
        kCTBUbteDTIEvent(2), // 交通事件
        ;

        private int code;

        private CtbUbTrackEvent(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }

        public int toIntValue() {
            return this.code;
        }

        public static CtbUbTrackEvent valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (value == values()[i].code) {
                    return values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops every callback that goes through
     * naviListener.
     */
    public void setNaviListener(CTBNaviListener naviListener) {
        this.naviListener = naviListener;
    }

    public void setCTBBDEventListener(CTBBDEventListener bDEventListener) {
        this.bDEventListener = bDEventListener;
    }

    /**
     * Hands the listener to AudioData through a class-level call rather than storing it in the
     * playListener field.
     */
    public void setPlayListener(CTBPlayListener playListener) {
        AudioData.setPlayListener(playListener);
    }

    public void setDrawListener(CTBDrawListener listener) {
        this.drawListener = listener;
    }

    public void setMissionListener(CTBMissionListener listener) {
        this.missionListener = listener;
    }

    public void setJamListener(CTBOnGetJamResultListener listener) {
        this.jamListener = listener;
    }

    public CTBNaviMode getNaviMode() {
        return naviMode;
    }

    /**
     * naviMode must be non-null or toIntValue throws. getNaviMode returns this field, not a value
     * read back from the engine.
     */
    public void setNaviMode(CTBNaviMode naviMode) {
        this.naviMode = naviMode;
        nativeSetNaviMode(naviMode.toIntValue());
    }

    /**
     * origin must be non-null. The engine takes longitude before latitude, and isGeoPoint84 is
     * forwarded unchanged.
     */
    public void setOrigin(LatLng origin, boolean isGeoPoint84) {
        this.origin = origin;
        nativeSetOrigin(origin.longitude, origin.latitude, isGeoPoint84);
    }

    /**
     * The engine returns longitude at index 0 and latitude at index 1, so they are swapped into
     * LatLng's latitude-first order. The values come through float, so precision is about seven
     * significant digits. A null array yields null.
     */
    public LatLng getOrigin() {
        float[] ret = nativeGetOrigin();
        if (null != ret)
            return new LatLng((double) ret[1], (double) ret[0]);
        else
            return null;
    }

    /**
     * Same contract as setOrigin: non-null point, longitude first, flag forwarded.
     */
    public void setDestination(LatLng destination, boolean isGeoPoint84) {
        this.destination = destination;
        nativeSetDestination(destination.longitude, destination.latitude,
                isGeoPoint84);
    }

    /**
     * Same decoding as getOrigin: index 1 becomes latitude and index 0 longitude, or null when the
     * engine has none.
     */
    public LatLng getDestination() {
        float[] ret = nativeGetDestination();
        if (null != ret)
            return new LatLng((double) ret[1], (double) ret[0]);
        else
            return null;
    }

    public LatLng getCarLocation() {
        return nativeGetCarLocation();
    }

    /**
     * carLocation must be non-null. Longitude goes first, as in the other coordinate setters.
     */
    public void setCarLocation(LatLng carLocation, boolean isGeoPoint84) {
        this.carLocation = carLocation;
        nativeSetCarLocation(carLocation.longitude, carLocation.latitude,
                isGeoPoint84);
    }

    /**
     * Returns the engine's route object for routeId, null included.
     */
    public CTBNaviRoute getNaviRoute(String routeId) {
        CTBNaviRoute routes = nativeGetRouteInfo(routeId);
        return (routes != null ? routes : null);
    }

    public void getEventPointsOnNaviRoute(String routeId) {
        nativeGetMapEventPoint(routeId);
    }

    public void getBoardOnRoad(int eventTypes) {
        nativeGetBoardOnRoad(eventTypes);
    }

    public void getEventPointsForword(int eventTypes, String filterOwners, String filterIds) {
        nativeGetMapEventPointOnRoad(eventTypes, filterOwners, filterIds);
    }

    public float getSimulationSpeed() {
        return nativeGetSimulationSpeed();
    }

    /**
     * The value is cached here, but getSimulationSpeed reads the engine, which may report a value
     * that differs from the one sent.
     */
    public void setSimulationSpeed(float simulationSpeed) {
        this.simulationSpeed = simulationSpeed;
        nativeSetSimulationSpeed(simulationSpeed);
    }

    public boolean isLock() {
        return nativeIsLock();
    }

    /**
     * isLock reads the engine, so the result reflects any state change made on the native side
     * after this call.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
        nativeSetLock(lock);
    }

    public boolean isSimulation() {
        return nativeIsSimulation();
    }

    public boolean isPauseSimulation() {
        return nativeIsPauseSimulation();
    }

    public boolean isMute() {
        return nativeIsMute();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        nativeSetMute(mute);
    }

    public void setDownLoadMap(boolean isDown) {
        nativeDownLoadMapdata(isDown);
    }

    /**
     * Every other constructor delegates here, so nativeNaviInit runs before any further native
     * call through this instance.
     */
    public CTBNavi(Context context) {
        this.context = context;
        nativeNaviInit();
    }

    /**
     * Delegates first so the engine is initialized before the points are pushed. Both points must
     * be non-null and are sent with isGeoPoint84 false.
     */
    public CTBNavi(Context context, LatLng origin, LatLng destination) {
        this(context);

        this.origin = origin;
        this.destination = destination;
        nativeSetOrigin(origin.longitude, origin.latitude, false);
        nativeSetDestination(destination.longitude, destination.latitude, false);
    }

    /**
     * The rule's code goes first, flag, isSkip and isDti fill the three middle native arguments in
     * that order, and the final false marks an ordinary route.
     */
    public void startRoute(CTBNaviRule rule, boolean flag, boolean isSkip, boolean isDti) {
        nativeStartRoute(rule.toIntValue(), flag, isSkip, isDti, false);
    }

    /**
     * Sends rule code 0, which no CTBNaviRule uses, with the last argument true to request an SC
     * route instead.
     */
    public void startSCRoute() {
        nativeStartRoute(0, false, false, false, true);
    }

    /**
     * Same as the four-argument form with isSkip and isDti both false.
     */
    public void startRoute(CTBNaviRule rule, boolean flag) {
        nativeStartRoute(rule.toIntValue(), flag, false, false, false);
    }

    public void cancelRoute() {
        nativeCancelRoute();
    }

    public void startNavi() {
        nativeStartNavi();
    }

    public void pauseNavi() {
        nativePauseNavi();
    }

    public void continueNavi() {
        nativeContinueNavi();
    }

    public void cancelNavi() {
        nativeCancelNavi();
    }

    public void removeRouteOverlay() {
        nativeRemoveRouteOverlay();
    }

    public void startSimulation() {
        nativeStartSimulation();
    }

    public void pauseSimulation() {
        nativePauseSimulation();
    }

    public void continueSimulation() {
        nativeContinueSimulation();
    }

    public void stopSimulation() {
        nativeStopSimulation();
    }

    /**
     * Tells the engine to release its state. The map field and the listeners in this object are
     * left as they are.
     */
    public void onDestroy() {
        nativeNaviDestroy();
    }

    public void openTMC() {
        nativeOpenTMC();
    }

    public void closeTMC() {
        nativeCloseTMC();
    }

    public void openTrafficEvent() {
        nativeOpenTrafficEvent();
    }

    public void closeTrafficEvent() {
        nativeCloseTrafficEvent();
    }

    public void openTrafficRadio() {
        nativeOpenTrafficRadio();
    }

    public void closeTrafficRadio() {
        nativeCloseTrafficRadio();
    }

    public String getVersion() {
        return nativeGetSVNversion();
    }

    public String getRoadPass(String routeId) {
        return nativeGetRoadPass(routeId);
    }

    /**
     * Unbinds any previously tracked map first. Reflection then writes this instance into the
     * map's private navi field so the map holds a reference back, and a failure there is only
     * printed. The native handle is parsed from map.toString(), which must be a decimal long.
     * Otherwise Long.valueOf throws NumberFormatException, and this.map stays null if an earlier
     * map was just unbound.
     */
    public void bindMap(CTBMap map) {
        if (this.map != null) {
            CTBNavi.this.unBindMap(this.map);
        }

        try {
            Field fe = map.getClass().getDeclaredField("navi");
            fe.setAccessible(true);
            fe.set(map, CTBNavi.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeBindMap(Long.valueOf(map.toString()));
        this.map = map;
    }

    /**
     * Unlike bindMap, does not unbind an earlier map. It sets the navi field the same way and
     * overwrites this.map.
     */
    public void bindMapForRoute(CTBMap map) {
        try {
            Field fe = map.getClass().getDeclaredField("navi");
            fe.setAccessible(true);
            fe.set(map, CTBNavi.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nativeBindMapForRoute(Long.valueOf(map.toString()));
        this.map = map;
    }

    /**
     * Does not write the map's navi field, so the map gets no reference to this instance through
     * this path.
     */
    public void bindMapForBDPoint(CTBMap map) {
        nativeBindMapForBDPoint(Long.valueOf(map.toString()));
        this.map = map;
    }

    /**
     * Clears this.map whatever map is passed, even if a different map is the one tracked.
     */
    public void unBindMapForBDPoint(CTBMap map) {
        nativeUnbindMapForBDPoint(Long.valueOf(map.toString()));
        this.map = null;
    }

    /**
     * Same handle rule as the bind methods: map.toString() must parse as a long.
     */
    public void unBindMap(CTBMap map) {
        nativeUnbindMap(Long.valueOf(map.toString()));
        this.map = null;
    }

    public void unBindMapForRoute(CTBMap map) {
        nativeUnbindMapForRoute(Long.valueOf(map.toString()));
        this.map = null;
    }

    /**
     * Same reflection step and handle parsing as bindMapForRoute, but registers the map through
     * the match entry point.
     */
    public void bindMapForMatch(CTBMap map) {
        try {
            Field fe = map.getClass().getDeclaredField("navi");
            fe.setAccessible(true);
            fe.set(map, CTBNavi.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nativeBindMapForMatch(Long.valueOf(map.toString()));
        this.map = map;
    }

    public void unBindMapForMatch(CTBMap map) {
        nativeUnbindMapForMatch(Long.valueOf(map.toString()));
        this.map = null;
    }

    public void userStatistics(String info) {
        nativeStatistics(info);
    }

    public void setSid(String sid) {
        nativeSetSid(sid);
    }

    public void setUid(String uid) {
        nativeSetUid(uid);
    }

    /**
     * Does nothing when either point is null. The parameters shadow the origin and destination
     * fields, which stay unchanged, and type 0 is always the last native argument.
     */
    public void startLocus(LatLng origin, LatLng destination, String originName, String DestinationName) {
        if (origin != null && destination != null)
            nativeStartLocus(origin.longitude, origin.latitude,
                    destination.longitude, destination.latitude, originName,
                    DestinationName, 0);
    }

    public void commitEvent(CtbUbTrackEvent event) {
        nativeCommitEvent(event.toIntValue());
    }

    /**
     * Applies the same null guard as startLocus. planName goes first and flag is forwarded as the
     * type.
     */
    public void setDefaultRoute(String planName, LatLng origin,
                                LatLng destination, String originName, String DestinationName, int flag) {
        if (origin != null && destination != null)
            nativeSetDefaultRoute(planName, origin.longitude, origin.latitude,
                    destination.longitude, destination.latitude, originName,
                    DestinationName, flag);
    }

    public void deleteLocus(int index) {
        nativeDeleteLocus(index);
    }

    public void deletePlan(int index) {
        nativeDeletePlan(index);
    }

    public int getLocusCount() {
        return nativeLocusCount();
    }

    public CTBLocusSummary getSummary() {
        return nativeGetSummary();
    }

    /**
     * start and max are forwarded as given for paging, with no range check here.
     */
    public CTBLocusPlanList getPlanList(int start, int max) {
        return nativeGetPlanList(start, max);
    }

    /**
     * type must be non-null, since its code is read before the call.
     */
    public CTBLocusPlanList getPlanListByType(int start, int max, CTBPlanType type) {
        return nativeGetPlanListByType(start, max, type.toIntValue());
    }

    public CTBLocusLineList getLineList(int planId, int start, int max) {
        return nativeGetLineList(planId, start, max);
    }

    /**
     * Returns the engine's array as is, which may be null.
     */
    public float[] getLineBound(int lineId) {
        return nativeGetLineBound(lineId);
    }

    public void setStartRadius(int radius) {
        nativeSetStartRadius(radius);
    }

    public void setEndRadius(int radius) {
        nativeSetEndRadius(radius);
    }

    public CTBSCRoute getSCLineList(String id, int start, int max) {
        return nativeSCGetLineList(id, start, max);
    }

    public void getSingleLine(long id) {
        nativeSCGetSingleLine(id);
    }

    public void setSCRouteVisible(boolean visible) {
        nativeSetSCRouteVisible(visible);
    }

    public boolean getSCRouteVisible() {
        return nativeGetSCRouteVisible();
    }

    public void setRouteVisible(boolean visible) {
        nativeSetRouteVisible(visible);
    }

    public boolean getRouteVisible() {
        return nativeGetRouteVisible();
    }

    public int getCurrentLinkid() {
        return nativeGetCurrectMissionLinkID();
    }

    public int getJamDistance(int linkId) {
        return nativeGetJamDistance(linkId);
    }

    public void requestBetterRoute() {
        nativeRequestBetterRoute();
    }

    public void startJamRoute() {
        nativeStartJamRoute();
    }

    public CTBMap getBindMap() {
        return this.map;
    }

    /**
     * Converts one Android fix into the engine's sixteen positional arguments. loc must be
     * non-null.
     */
    public void setLocation(Location loc, boolean isGeoPoint84) {
        // Fixed for every fix: source id 0, location flag true and state OK, so this path always
        // reports a usable position.
        int gpsID = 0;
        boolean gpsLocFlag = true;
        int locationStates = eMM_LOC_STATE_OK;
        double latitude = loc.getLatitude();
        float direction = loc.getBearing();
        float speed = loc.getSpeed();
        double longitude = loc.getLongitude();
        double altitude = loc.getAltitude();
        // Accuracy is truncated toward zero, so 12.7 m is sent as 12.
        int accuracy = (int) loc.getAccuracy();

        // Splits the fix time into fields in the device's default time zone. Calendar.MONTH is
        // zero-based, so a March fix reads 2 and is sent as 3.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(loc.getTime()));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Arguments are positional and must line up with nativeLocationChange. Latitude is fourth
        // and longitude seventh, not adjacent.
        nativeLocationChange(gpsID,
                locationStates, accuracy, latitude, direction, speed,
                longitude, altitude, isGeoPoint84, gpsLocFlag, year, month,
                day, hour, minute, second);

    }

    public void switchRoute(String routeId, boolean isReDraw) {
        nativeSwitchRoute(routeId, isReDraw);
    }

    public void playText(String text, CTBAudioType type) {
        nativePlayText(text, type.toIntValue());
    }

    /**
     * When switching off, AudioData is closed before the engine is told, so local playback stops
     * first. Switching on only informs the engine.
     */
    public void soundSwitch(boolean onoff) {
        if (!onoff)
            AudioData.close();
        nativeSoundSwitch(onoff);
    }

    public void saveGpsLog(boolean flag) {
        nativeSetSaveGpsLog(flag);
    }

    public boolean isSaveGpsLog() {
        return nativeIsSaveGpsLog();
    }

    public void readGpsLog(String path) {
        nativeReadGpsLog(path);
    }

    /**
     * Returns the engine's array directly, which may be null or empty.
     */
    public CTBNaviRouteIndex[] getRouteIndex() {
        return nativeGetRouteIndex();
    }

    public float[] getRouteBound() {
        return nativeGetRouteBound();
    }

    public void clearRoute() {
        nativeClearRoute();
    }

    /**
     * zoomMode must be non-null. Its explicit code, 0 to 2, is sent.
     */
    public void setAutoZoomMode(CTBAutoZoomType zoomMode) {
        nativeSetAutoZoomMode(zoomMode.toIntValue());
    }

    public void activeRoute(String routeId) {
        nativeActiveRoute(routeId);
    }

    /**
     * strPlanid is passed through as the engine's route key.
     */
    public int getReminTime(String strPlanid) {
        return nativeGetRemainTime(strPlanid);
    }

    /**
     * Combines two engine reads: the last guide index, then the route for strPlanid, from which
     * that segment is taken. For example, an index of 3 returns the fourth segment. The route must
     * exist and the index must lie within segments, otherwise a NullPointerException or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public CTBNaviSegment getLastGuideInfo(String strPlanid) {
        int index = nativeGetLastGuideInfoIndex();
        CTBNaviRoute routes = getNaviRoute(strPlanid);
        return routes.segments[index];
    }

    public void playCurRoadVoice() {
        nativePlayCurRoadVoice();
    }

    public void playGuideVoice(boolean isPlayNow) {
        nativePlayGuideVoice(isPlayNow);
    }

    public void playRoundDTIVoice() {
        nativePlayRoundDTIVoice();
    }

    public void enableRoadCamera(boolean enable) {
        nativeEnableRoadCamera(enable);
    }

    public void enableBoard(boolean enable) {
        nativeEnableBoard(enable);
    }

    public boolean isBoardEnable() {
        return nativeIsBoardEnable();
    }

    /**
     * Takes an int strategy, while getManulAvoidJam reads the engine's setting back as a boolean.
     */
    public void setTMCRerouteStrategy(int strategy) {
        nativeSetJamedStrategy(strategy);
    }

    public boolean getManulAvoidJam() {
        return nativeGetJamedStrategy();
    }

    /**
     * Asks AudioData, not the engine, whether sound is currently playing.
     */
    public boolean isPlaying() {
        return AudioData.isPlaying();
    }

    /**
     * An unknown type decodes to null and is still delivered to the listener.
     */
    void onEventUpdate(int type) {
        if (null != naviListener)
            naviListener.onEventUpdate(this, CTBNaviEvent.valueOf(type));
    }

    /**
     * Passes warnCode through untouched and decodes type the same way as onEventUpdate.
     */
    void onEventUpateSuccess(int type, int warnCode) {
        if (null != naviListener) {
            naviListener.onEventUpdateSuccess(this, warnCode, CTBNaviEvent.valueOf(type));
        }
    }

    /**
     * Builds a new CTBNaviGuide per update, and only when a listener is set.
     */
    void onGudieUpdate(String curRoad, String nextRoad, int totalDist, int turnDist,
                       int traveledDist, int remainTime, int guideType, int iconId,
                       String voiceText, int roadType) {
        if (null != naviListener) {
            CTBNaviGuide guide = new CTBNaviGuide();
            // A null or empty road name, compared ignoring case, is replaced by a fixed
            // placeholder name. The same rule applies to the next road.
            String curRoadName = (curRoad == null || curRoad.equalsIgnoreCase("") ? "无名道路"
                    : curRoad);
            String nextRoadName = (nextRoad == null || nextRoad.equalsIgnoreCase("") ? "无名道路"
                    : nextRoad);
            guide.roadName = curRoadName;
            guide.nextRoadName = nextRoadName;
            guide.remainTotalDistance = totalDist;
            // A turn distance of 0 is sent as 1, so 0 becomes 1 while 250 stays 250. Listeners
            // never see a zero turn distance.
            guide.remainTurnDistance = (turnDist == 0 ? 1 : turnDist);
            guide.traveledDistance = traveledDist;
            guide.remainTotalTime = remainTime;
            guide.turnType = iconId;
            guide.guideType = guideType;
            guide.turnIcon = voiceText;
            guide.roadType = roadType;
            naviListener.onGuideUpdate(this, guide);
        }
    }

    /**
     * Decodes by position, so an out-of-range code reaches the listener as null.
     */
    void onErrorOccurred(int type) {
        if (null != naviListener)
            naviListener.onErrorOccurred(this, CTBNaviError.valueOf(type));
    }

    /**
     * mapmModel is decoded by position into a match status, null above 2. transout is passed on
     * one lower, so 3 becomes 2. The float coordinates are widened into a new LatLng and the other
     * values pass through unchanged.
     */
    void onVehicleInfoChange(float latitude, float longitude,
                             int transin, int velocity,
                             int mapmModel, int transout, int coorFlag, float invtor) {

        if (null != naviListener)
            naviListener.onVehicleInfoChange(new LatLng(latitude, longitude),
                    transin, velocity,
                    CTBNaviMatchStatus.valueOf(mapmModel),
                    transout - 1,
                    coorFlag, invtor);
    }

    /**
     * Public and independent of any listener. The text goes straight to CTBAISound.
     */
    public void onPlayText(String playText) {
        CTBAISound.playText(playText);
    }

    /**
     * bytes must be non-null, because its length is read to size the hand-off to AudioData.
     */
    void onPlayWave(byte[] bytes) {
        AudioData.onJniOutData(bytes.length, bytes);
    }

    /**
     * Forwards the three values to the listener unchanged.
     */
    void onCurRoadUseMoreTime(String curRoad, int moreTime, int remainTime) {
        if (null != naviListener)
            naviListener.onCurRoadUseMoreTime(curRoad, moreTime, remainTime);
    }

    /**
     * Forwards the array as received, so listeners must cope with null or empty arrays.
     */
    void onDTIEventsOnRoadsReturn(CTBNaviEventPoint[] events, String curRoad) {
        if (null != naviListener)
            naviListener.onDTIEventsOnRoadsReturn(this, events, curRoad);
    }

    void onDTIEventsOnRoadsRequestReturn(CTBNaviEventPoint[] events, String curRoad) {
        if (null != naviListener)
            naviListener.onDTIEventsOnRoadsRequestReturn(this, events, curRoad);
    }


    void onDTIBoardInfoOnRoadReturn(CTBBoardInfo[] boards, String curRoad) {
        if (null != naviListener)
            naviListener.onDTIBoardInfoOnRoadReturn(this, boards, curRoad);
    }

    /**
     * Copies the ten values field by field into a fresh CTBBoardInfo, built only when a listener
     * is set.
     */
    void onDTIBoardInfoReturn(int eID, int bValid, int bSameAsPre,
                              String strPicUrl, float fLatitude, float fHeight, float fLeft,
                              float fTop, float fRight, float fBottom) {
        if (null != naviListener) {
            CTBBoardInfo board = new CTBBoardInfo();
            board.id = eID;
            board.bValid = bValid;
            board.bSameAsPre = bSameAsPre;
            board.strPicUrl = strPicUrl;
            board.latitude = fLatitude;
            board.longitude = fHeight;
            board.left = fLeft;
            board.top = fTop;
            board.right = fRight;
            board.bottom = fBottom;
            naviListener.onDTIBoardInfoReturn(this, board);
        }
    }

    /**
     * Decodes by position, so 3 gives CTBNAVIGATION and unknown numbers give null.
     */
    void onSysStateChanged(int state) {
        if (null != naviListener)
            naviListener.onSysStateChanged(this, CTBSysStates.valueOf(state));
    }

    void onTrafficUpdate(int state, int flag, String curRoad) {
        if (null != naviListener) {
            naviListener.onTrafficUpdate(this, state, flag, curRoad);
        }
    }

    /**
     * Uses drawListener rather than naviListener, so drawing results arrive even when no
     * navigation listener is set.
     */
    void onDrawSelectRouteComplete(float maxX, float maxY, float minX,
                                   float minY,
                                   float startLon, float startLat,
                                   float endLon, float endLat) {
        if (null != drawListener) {
            drawListener.onDrawSelectRouteComplete(maxX, maxY, minX, minY,
                    startLon, startLat, endLon, endLat);
        }
    }

    /**
     * Logs each value at verbose level before forwarding, even when no mission listener is set.
     */
    void onGetMissionLinkId(int mission) {
        Log.v("navimainview", "onGetMissionLinkID" + mission);
        if (null != missionListener) {
            missionListener.onGetMissionLinkID(mission);
        }
    }

    /**
     * Logs the distance whether or not a jam listener is registered. linkid is only forwarded.
     */
    void onGetJamResult(int distance, int linkid) {
        Log.v("navimainview", "distance onGetJamResult" + distance);
        if (null != jamListener) {
            jamListener.onGetJamResult(distance, linkid);
        }
    }

    /**
     * Forwards the engine's range request to the event listener. Nothing is returned to the engine
     * here.
     */
    void requestMapEventByRange(BDReqRange req, String curRoad) {
        if (null != bDEventListener) {
            bDEventListener.requestMapEventByRange(req, curRoad);
        }
    }

    void requestMapEventByEventClick(BDEventClick req) {
        if (null != bDEventListener) {
            bDEventListener.requestMapEventByEventClick(req);
        }
    }

    /**
     * Dropped when no event listener is registered.
     */
    void onBDLocEventObjsReturn(BDLocEventObjs points) {
        if (null != bDEventListener) {
            bDEventListener.onBDLocEventObjsReturn(points);
        }
    }

    /**
     * Passes only the layer name on.
     */
    void onBDLocEventObjsDel(String layerName) {
        if (null != bDEventListener) {
            bDEventListener.onBDLocEventObjsDel(layerName);
        }
    }

    /**
     * Copies the list into an array and passes its size as the third native argument, so the count
     * always matches the array length. A null or empty list sends nothing.
     */
    public void updateMapEventPoints(List<BDEventPoint> points, BDReqRange req) {
        if (points != null && !points.isEmpty()) {
            int count = points.size();
            BDEventPoint[] pointArray = new BDEventPoint[count];
            for (int i = 0; i < count; i++) {
                pointArray[i] = points.get(i);
            }
            nativeUpdateMapEventPoints(pointArray, req, count);
            return;
        }
    }

    /**
     * Longitude goes first, matching the other coordinate calls.
     */
    public void clickbBDEventPoint(double lon, double lat) {
        nativeBDEventPointClick(lon, lat);
    }

    // jni
    native void nativeNaviInit();

    /**
     * The bind and unbind methods pass the long parsed from the map's toString here.
     */
    native void nativeBindMap(long map);

    native void nativeBindMapForRoute(long map);

    native void nativeBindMapForBDPoint(long map);

    native void nativeUnbindMapForBDPoint(long map);

    native void nativeUnbindMapForRoute(long map);

    native void nativeUnbindMap(long map);

    native void nativeBindMapForMatch(long map);

    native void nativeUnbindMapForMatch(long map);

    /**
     * Reached through onDestroy.
     */
    native void nativeNaviDestroy();

    native void nativeSetSid(String sid);

    native void nativeSetUid(String uid);

    native void nativeSetSaveGpsLog(boolean flag);

    native boolean nativeIsSaveGpsLog();

    native void nativeReadGpsLog(String path);

    native void nativeSetNaviMode(int iMode);

    /**
     * Longitude precedes latitude. Every Java wrapper passes them in that order.
     */
    native void nativeSetOrigin(double lon, double lat, boolean isGeoPoint84);

    /**
     * Expected to hold longitude at index 0 and latitude at index 1, as getOrigin reads it.
     */
    native float[] nativeGetOrigin();

    native void nativeSetDestination(double lon, double lat,
                                     boolean isGeoPoint84);

    native float[] nativeGetDestination();

    native LatLng nativeGetCarLocation();

    native void nativeSetCarLocation(double lon, double lat,
                                     boolean isGeoPoint84);

    native CTBNaviRoute nativeGetRouteInfo(String id);

    native void nativeGetMapEventPoint(String id);

    native void nativeGetMapEventPointOnRoad(int eventTypes, String filterOwners, String filterIds);

    native void nativeGetBoardOnRoad(int ids);

    native float nativeGetSimulationSpeed();

    native void nativeSetSimulationSpeed(float speed);

    native boolean nativeIsPauseSimulation();

    native boolean nativeIsSimulation();

    native boolean nativeIsMute();

    native void nativeSetMute(boolean isMute);

    native boolean nativeIsLock();

    native void nativeSetLock(boolean isLock);

    native void nativeDownLoadMapdata(boolean isDown);

    /**
     * Argument order as filled by the three route starters: rule code, then the three flags, then
     * the SC-route switch.
     */
    native void nativeStartRoute(int iType, boolean isIgnoreJam,
                                 boolean isUseExclude, boolean isUseDti, boolean isSCRoute);

    native void nativeCancelRoute();

    native void nativeStartNavi();

    native void nativePauseNavi();

    native void nativeContinueNavi();

    native void nativeCancelNavi();

    native void nativeRemoveRouteOverlay();

    native void nativeStartSimulation();

    native void nativePauseSimulation();

    native void nativeContinueSimulation();

    native void nativeStopSimulation();

    native void nativeOpenTMC();

    native void nativeCloseTMC();

    native void nativeOpenTrafficEvent();

    native void nativeCloseTrafficEvent();

    native void nativeOpenTrafficRadio();

    native void nativeCloseTrafficRadio();

    native String nativeGetSVNversion();

    native String nativeGetRoadPass(String id);

    native void nativeStatistics(String info);

    native void nativeStartLocus(double slon, double slat, double elon,
                                 double elat, String pszBeginPoint, String pszEndPoint, int iType);

    native void nativeCommitEvent(int nID);

    native void nativeSetDefaultRoute(String baseName, double slon,
                                      double slat, double elon, double elat,
                                      String pszBeginPoint, String pszEndPoint, int iType);

    native void nativeDeleteLocus(int nPlanID);

    native void nativeDeletePlan(int nCount);

    native int nativeLocusCount();

    native CTBLocusSummary nativeGetSummary();

    native CTBLocusPlanList nativeGetPlanList(int start, int max);

    native CTBLocusPlanList nativeGetPlanListByType(int start, int max, int type);

    native CTBLocusLineList nativeGetLineList(int planId, int start, int max);

    /**
     * setLocation is the caller in this class and fills these sixteen slots by position. Any
     * change to this signature must be mirrored there.
     */
    public native void nativeLocationChange(int projParam, int isBackGround,
                                     int nMatchTime, double bufGPS, float fAvailSaySNR,
                                     float fgpsSpeed, double fSNR, double fMaxSNR,
                                     boolean bPosValid, boolean bPreValid, int bNoMeasure,
                                     int dwStandPos, int dwSVTime, int dwLongePos,
                                     int dwiGPSaltitude, int dwValidSVNumber);

    native float[] nativeGetLineBound(int lineId);

    native void nativeSetStartRadius(int radius);

    native void nativeSetEndRadius(int radius);

    native CTBSCRoute nativeSCGetLineList(String id, int start, int max);

    native void nativeSCGetSingleLine(long id);

    native void nativeSetSCRouteVisible(boolean visible);

    native boolean nativeGetSCRouteVisible();

    native void nativeSetRouteVisible(boolean visible);

    native boolean nativeGetRouteVisible();

    native int nativeGetCurrectMissionLinkID();

    native int nativeGetJamDistance(int linkId);

    native void nativeRequestBetterRoute();

    native void nativeStartJamRoute();

    native void nativeSwitchRoute(String id, boolean isReDraw);

    native void nativePlayText(String text, int type);

    native void nativeSoundSwitch(boolean onoff);

    native CTBNaviRouteIndex[] nativeGetRouteIndex();

    native float[] nativeGetRouteBound();

    native void nativeClearRoute();

    native void nativeSetAutoZoomMode(int iMode);

    native void nativeActiveRoute(String id);

    native int nativeGetRemainTime(String id);

    /**
     * Its result indexes the segments array in getLastGuideInfo.
     */
    native int nativeGetLastGuideInfoIndex();

    native void nativePlayCurRoadVoice();

    native void nativePlayGuideVoice(boolean isPlayNow);

    native void nativePlayRoundDTIVoice();

    native void nativeEnableRoadCamera(boolean enable);

    native void nativeEnableBoard(boolean enable);

    native boolean nativeIsBoardEnable();

    native void nativeSetJamedStrategy(int strategy);

    native boolean nativeGetJamedStrategy();

    native void nativeBDEventPointClick(double lon, double lat);

    /**
     * updateMapEventPoints passes the array length as the last argument.
     */
    native void nativeUpdateMapEventPoints(BDEventPoint[] points, BDReqRange req, int typeRangeId);
}
