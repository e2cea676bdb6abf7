/*
 * Base activity for the map screens that turns location fixes, navigation updates and server data
 * into map and navigation state. Fixes from the location client go through myListener into the
 * shared current user, the last-location holder and the navigation fragment, and the first usable
 * fix also starts a city lookup that can load a traffic index. Work that must reach the map is
 * posted as integer-coded messages to MainHandler, which draws or clears routes, switches display
 * modes, zooms, updates the car position and pulls event points. requestMapEventByRange fetches
 * nearby users and event points, converts them on a worker thread and hands the list to the
 * navigation fragment.
 */
package cn.velnovex.edog.maps.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.CTBViewHolderListener;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;
import cn.velnovex.edog.maps.rule.MapRule;
import cn.velnovex.edog.tools.SettingPreferences;

import com.autonavi.rtt.EventPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveren.android.maps.Projection;
import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.BDReqRange;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.velnovex.app.file.CarUtils;
import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BDNearUserList;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.traffic.TrafficIndex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses decide through enableLocationRequest whether onCreate registers for location updates.
 * mapFragment is used without null checks in the location callback, in most handler branches and
 * in setMapDisplayMode, so it must be set before fixes or messages arrive. mainThreadHandler must
 * be assigned before onCreate when simulated navigation is on, and before the first message is
 * posted.
 */
public abstract class CTBMapBaseActivity extends CTBActivity {
    /**
     * Last fix accepted by myListener. The car-location update message does nothing until this is
     * non-null, so at least one real fix is needed first.
     */
    protected BDLocation currentBDLocation;
    public CTBNaviFragment naviFragment;
    protected boolean hasLocSucess;
    /**
     * Holds one of the message codes START_NAVI, STOP_NAVI or UPDATE_NAVIINFO, reused as
     * display-mode values. The locate-me button cycles through them, and setMapDisplayMode is the
     * only shown method that changes the mode apart from direct writes.
     */
    public int currentMapDisplayMode = MAIN_MSG_WHAT_START_NAVI;
    /**
     * Together with the "moni_navi" preference this selects simulated navigation: either one being
     * true counts as on, both for listener choice and for the delayed emulator start.
     */
    private boolean moni_navi = false;
    public MainHandler mainThreadHandler;
    public CTBMapFragment mapFragment;
    protected CTBRTTFragment rttFragment;
    public GeoCoder mGeoCoder = null;
    /**
     * Non-null only while a first-city reverse geocode is in flight. loadFirstParam uses this to
     * allow only one lookup at a time, and onDestroy releases it if the reply never came.
     */
    private GeoCoder firstCityGeoCoder = null;
    /**
     * Message codes for MainHandler. Each constant below is derived from a neighbour, so changing
     * one base value shifts a whole chain. They must stay distinct because one switch dispatches
     * on them. For example, 258 yields DRAW_ROUTE 259, START_EMULATOR_NAVI 260, and so on up to
     * UPDATE_TBT_CAR_LOCATION 265.
     */
    public final static int MAIN_MSG_WHAT_NAVI_ARRIVING_DESTINATION = 256;
    public final static int MAIN_MSG_WHAT_UPDATE_ADDRESS = 258;
    public final static int MAIN_MSG_WHAT_DRAW_ROUTE = MAIN_MSG_WHAT_UPDATE_ADDRESS + 1;
    public final static int MAIN_MSG_WHAT_START_EMULATOR_NAVI = MAIN_MSG_WHAT_DRAW_ROUTE + 1;
    public final static int MAIN_MSG_WHAT_STOP_EMULATOR_NAVI = MAIN_MSG_WHAT_START_EMULATOR_NAVI + 1;
    public final static int MAIN_MSG_WHAT_UI_ZOOM_IN = MAIN_MSG_WHAT_STOP_EMULATOR_NAVI + 1;
    public final static int MAIN_MSG_WHAT_UI_ZOOM_OUT = MAIN_MSG_WHAT_UI_ZOOM_IN + 1;
    public final static int MAIN_MSG_WHAT_UI_LOCATION_ME = MAIN_MSG_WHAT_UI_ZOOM_OUT + 1;
    public final static int MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION = MAIN_MSG_WHAT_UI_LOCATION_ME + 1;
    /**
     * 274 is also the starting value of currentMapDisplayMode. STOP_NAVI becomes 275,
     * UPDATE_NAVIINFO 273 (one below), DISPLAY_TRAFFIC_INDEX 276 and CLOSE_ERROR_NAVI 281, which
     * leaves room for the fixed 279 below.
     */
    public final static int MAIN_MSG_WHAT_START_NAVI = 274;
    public final static int MAIN_MSG_WHAT_STOP_NAVI = MAIN_MSG_WHAT_START_NAVI + 1;
    public final static int MAIN_MSG_WHAT_UPDATE_NAVIINFO = MAIN_MSG_WHAT_START_NAVI - 1;
    public final static int MAIN_MSG_WHAT_DISPLAY_TRAFFIC_INDEX = MAIN_MSG_WHAT_STOP_NAVI + 1;
    public final static int MAIN_MSG_WHAT_CLOSE_ERROR_NAVI = MAIN_MSG_WHAT_DISPLAY_TRAFFIC_INDEX + 5;
    // 主页面显示请求路线
    public final static int MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG = 279;
    // 路线有更优选择
    public final static int JAM_HAS_BETTER_ROUTE = 10;
    // 碰到堵车
    public final static int REQUEST_JAM_DISTANCE = 200 * 10;
    // 当前路线堵车
    public final static int MAIN_MSG_WHAT_CURRENT_ROUTE_IS_BAD = 288;
    /**
     * Chain from 288: EVENT_PANEL 289, DISMISS_EVENT_PANEL 290, NAVI_TO_BETTER_WAY 292,
     * NAVI_GET_EVENTPOINTS 294, then 295 to 297 for the next three codes.
     */
    public final static int MAIN_MSG_WHAT_EVENT_PANEL = MAIN_MSG_WHAT_CURRENT_ROUTE_IS_BAD + 1;

    public final static int MAIN_MSG_WHAT_DISMISS_EVENT_PANEL = MAIN_MSG_WHAT_EVENT_PANEL + 1;

    public final static int MAIN_MSG_WHAT_NAVI_TO_BETTER_WAY = MAIN_MSG_WHAT_DISMISS_EVENT_PANEL + 2;

    public final static int MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS = MAIN_MSG_WHAT_NAVI_TO_BETTER_WAY + 2;

    public final static int MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER = MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS + 1;

    public final static int MAIN_MSG_WHAT_NAVI_BOARDINFO_RETURN = MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER + 1;

    public final static int MAIN_MSG_WHAT_NAVI_REST_ROUTE = MAIN_MSG_WHAT_NAVI_BOARDINFO_RETURN + 1;

    /**
     * Offset by 10 from GET_EVENTPOINTS, so 304, followed by TMC_UPDATE 305, ON_GET_JAM_RESULT 306
     * and the Baidu-range codes 307 to 310.
     */
    public final static int MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS_FORWARD = MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS + 10;

    public final static int MAIN_MSG_WHAT_NAVI_TMC_UPDATE = MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS_FORWARD + 1;

    public final static int MAIN_MSG_WHAT_NAVI_ON_GET_JAM_RESULT = MAIN_MSG_WHAT_NAVI_TMC_UPDATE + 1;
    public final static int MAIN_MSG_WHAT_BD_DOWN_RANGLE = MAIN_MSG_WHAT_NAVI_ON_GET_JAM_RESULT + 1;
    public final static int MAIN_MSG_WHAT_BD_QUERY_OUTPUT_EVENTOBJ = MAIN_MSG_WHAT_BD_DOWN_RANGLE + 1;
    public final static int MAIN_MSG_WHAT_BD_LOC_OUTPUT_EVENTOBJ = MAIN_MSG_WHAT_BD_QUERY_OUTPUT_EVENTOBJ + 1;
    public final static int MAIN_MSG_WHAT_BD_LOC_OUTPUT_DEL_EVENTOBJ = MAIN_MSG_WHAT_BD_LOC_OUTPUT_EVENTOBJ + 1;

    /**
     * Bundle keys that senders of handler messages use to attach route points, board info and
     * event points. MainHandler reads them back with the matching getters.
     */
    public static final String EXTRA_ROUTE_LINE_POINTS = "line_points";
    public static final String EXTRA_ROUTE_NAVI_BOARDINFO = "navi_board_info";
    public static final String EXTRA_ROUTE_NAVI_EVENT_POINT = "navi_event_points";

    /**
     * Keys for the car-location update message. The position is a parcelable LatLng, while speed
     * and direction are read back as ints.
     */
    public static final String EXTRA_CAR_POSITION = "car_position";
    public static final String EXTRA_CAR_SPEED = "car_speed";
    public static final String EXTRA_CAR_DIR = "car_dir";

    public static final String EXTRA_CAR_ACCURACY = "car_accuracy";

    public static final String EXTRA_ROUTE_ID = "route_id";

    /**
     * Keys for the range-download message. They carry the BDReqRange parcelable and a geohash
     * string that requestMapEventByRange passes to the server request.
     */
    public static final String EXTRA_BD_REQRANGE = "bd_reqrange";
    public static final String EXTRA_BD_RECT_GEOHASH = "rect_geohash";

    private CTBViewHolderListener mCTBViewHolderListener;
    /**
     * Location type of the latest accepted fix. It starts as network-based, is forced to GPS
     * during simulated guidance, and decides whether car-location updates add to the
     * driven-distance counters.
     */
    protected int currentLocationType = BDLocation.TypeNetWorkLocation;

    /**
     * Static, so it is shared across activity instances. It is set from the traffic-index worker
     * thread once an index with a speed value arrives.
     */
    public static boolean isFirstVisibleTrafficIndex = false;

    /**
     * Empty listener registered instead of myListener in simulated-navigation mode. The client
     * still starts, but real fixes are ignored because positions then come from the GPS log
     * replay.
     */
    public BDLocationListener myListenerTT = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
        }
    };

    /**
     * Main location listener. It filters fixes, stores the accepted one, forwards it to the SDK
     * manager and the navigation fragment, and runs the one-time first-fix setup.
     */
    public BDLocationListener myListener = new BDLocationListener() {
        // Stays true until a city name is obtained and its traffic-index load has started. Until
        // then every accepted fix calls loadFirstParam again, which also works as the retry after
        // a failed reverse geocode.
        private boolean isFirstLocSucess = true;
        // Cleared after the first accepted fix, so the map is centred and switched to car-up only
        // once.
        private boolean isFirstMovLoc = true;

        @Override
        public void onReceiveLocation(BDLocation location) {
            getCurrentUser().isChatRoomExist = true;
            // During simulated guidance the fix is dropped entirely. Only the type is set to GPS,
            // so distance counting in the car-location handler still applies to simulated
            // positions.
            if (naviFragment != null && naviFragment.isSimulateGuiding()) {
                currentLocationType = BDLocation.TypeGpsLocation;
                return;
            }
            // Fixes that arrive before the map has loaded, or that fail the coordinate check, are
            // discarded and change no state.
            if (mapFragment.isMapLoaded()) {
                if (MapUtils.isStandardLatLng(location)) {
                    String city = location.getCity();
                    String cityInfo = SettingPreferences.getSetStringValue(CTBMapBaseActivity.this, "start_city");
                    if (cityInfo != null) {
                        cityInfo.split(",");
                    }

                    currentLocationType = location.getLocType();
                    currentBDLocation = location;
                    // the last good fix, read by the drive share, group creation and the location upload
                    App.instance.lastLocation = location;

                    // Only network fixes come with an address and city here. GPS fixes leave the
                    // user's address and city as they were, and loadFirstParam then falls back to
                    // a reverse geocode.
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        getCurrentUser().address = location.getAddrStr();
                        getCurrentUser().city = city;
                    }

                    // The fix is passed on with the device clock as its timestamp, not the time of
                    // the fix.
                    if (mCTBsdkManager != null) {
                        mCTBsdkManager.onLocationChanged(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getDirection(),
                                location.getSpeed(), location.getRadius(), System.currentTimeMillis(), false);
                    }

                    mapFragment.getCTBMap().setMyLocationEnabled(true);
                    // First fix: centre on the vehicle, use car-up orientation and enter the
                    // STOP_NAVI display mode, which also turns on the car compass in
                    // setMapDisplayMode.
                    if (isFirstMovLoc) {
                        mapFragment.vehicleCenter();
                        mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);
                        setMapDisplayMode(MAIN_MSG_WHAT_STOP_NAVI);
                        isFirstMovLoc = false;
                    }

                    if (isFirstLocSucess) {
                        String firstcity = "";

                        // For a GPS fix firstcity stays empty, so loadFirstParam has to resolve
                        // the city through a reverse geocode.
                        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                            firstcity = city;
                        }

                        loadFirstParam(firstcity, new LatLng(location.getLatitude(), location.getLongitude()));
                    }

                    // The navigation fragment gets real fixes only outside simulated mode, so they
                    // do not mix with replayed GPS-log positions.
                    if (!moni_navi && !SettingPreferences.getSettingValue(CTBMapBaseActivity.this, "moni_navi", false)) {
                        if (naviFragment != null) {
                            naviFragment.setGPSInfo(location, false);

                        }
                    }

                }

            }

        }

        // With a known city, the traffic index loads at once and the first-fix work is marked
        // done. Without one, a reverse geocode resolves the city asynchronously. If a lookup is
        // already pending, this call only sets the chat-room flag.
        private void loadFirstParam(String city, LatLng latLng) {
            if (latLng != null) {
                String currentCity = city;
                if (currentCity != null && !currentCity.equalsIgnoreCase("")) {
                    loadTrafficIndex(currentCity);
                    isFirstLocSucess = false;
                } else if (firstCityGeoCoder == null) {
                    // 转换坐标
                    final GeoCoder geoCoder = GeoCoder.newInstance();
                    // Assigned before the request is sent, so fixes arriving during the lookup see
                    // a non-null field and do not start another one.
                    firstCityGeoCoder = geoCoder;
                    // Only one lookup is in flight at a time. Its GeoCoder is released when the
                    // reply arrives.
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult info) {
                            // On a failed or null result the flag stays true, so the next accepted
                            // fix starts a new lookup. The field is cleared and the coder
                            // destroyed either way.
                            if (info != null && info.error == SearchResult.ERRORNO.NO_ERROR) {
                                String currentCity = info.getAddressDetail().city;
                                getCurrentUser().address = info.getAddress();
                                loadTrafficIndex(currentCity);
                                getCurrentUser().city = currentCity;

                                isFirstLocSucess = false;

                            }
                            firstCityGeoCoder = null;
                            geoCoder.destroy();
                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {

                        }
                    });

                    // The incoming point is converted with MapUtils.GCJ02BD09 before it goes into
                    // Baidu's reverse geocoder, which is given the converted BD09 coordinates.
                    LatLng latlng09 = MapUtils.GCJ02BD09(latLng);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(new com.baidu.mapapi.model.LatLng(latlng09.latitude, latlng09.longitude)));
                }

                getCurrentUser().isChatRoomExist = true;

            }
        }

        // Runs only when the city name contains the Chinese name of Beijing. The date is formatted
        // as yyyyMMdd, eight digits with year, month and day, and the request runs on a new thread
        // because it is a synchronous network call.
        @SuppressLint("SimpleDateFormat")
        private void loadTrafficIndex(final String currentCity) {
            if (currentCity != null && currentCity.contains("北京")) {

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                final String dateStr = simpleDateFormat.format(date);
                new Thread() {
                    public void run() {
                        TrafficIndex index = NetManager.getInstance().reqSyncTrafficIndex(dateStr, "116.398381,39.849630");
                        try {
                            // If the request returns null, the field access throws and the empty
                            // catch swallows it, so a failed request only leaves the index
                            // unshown. The value is posted to the main handler as
                            // DISPLAY_TRAFFIC_INDEX and also kept in MapConfigs.
                            if (index.speed != null) {
                                isFirstVisibleTrafficIndex = true;
                                mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MAIN_MSG_WHAT_DISPLAY_TRAFFIC_INDEX, index.speed));
                                MapConfigs.strTrafficIndex = index.speed;
                            }
                        } catch (Exception e) {
                        }

                    };
                }.start();

            }
        }
    };

    public void setCTBViewHolderListener(CTBViewHolderListener listener) {
        mCTBViewHolderListener = listener;
    };

    /**
     * The geocoder created here serves address lookups for map popups. Its reverse-geocode result
     * is not handled directly but posted to MainHandler as UPDATE_ADDRESS, so the popup is rebuilt
     * in handleMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enableLocationRequest()) {

            setupLocationSource();
            // In simulated mode the GPS-log replay and camera start through START_EMULATOR_NAVI
            // after a 1000 ms delay. This reads mainThreadHandler, so it must already exist at
            // this point.
            if (moni_navi || SettingPreferences.getSettingValue(CTBMapBaseActivity.this, "moni_navi", false)) {
                mainThreadHandler.sendEmptyMessageDelayed(MAIN_MSG_WHAT_START_EMULATOR_NAVI, 1000);
            }
        }
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
                Message msg = mainThreadHandler.obtainMessage(MAIN_MSG_WHAT_UPDATE_ADDRESS);
                msg.obj = result;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }
        });
    }

    /**
     * Returning false skips listener registration and the emulator start in onCreate. The address
     * geocoder is still created.
     */
    public abstract boolean enableLocationRequest();

    /**
     * Registers myListener for real positions, or the empty myListenerTT in simulated mode. The
     * client is started only if it is not already running, so a second call just adds another
     * listener.
     */
    private void setupLocationSource() {
        if (!moni_navi && !SettingPreferences.getSettingValue(CTBMapBaseActivity.this, "moni_navi", false)) {
            getLocationClient(this).registerLocationListener(myListener);
        } else {
            getLocationClient(this).registerLocationListener(myListenerTT);
        }
        if (!getLocationClient(this).isStarted()) {
            getLocationClient(this).start();
        }
    }

    /**
     * Runs the actions posted from the location callback, the navigation side, background threads
     * and UI buttons. Codes without a case here are ignored silently.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_MSG_WHAT_UI_LOCATION_ME:
                    // A stored position of exactly (0,0) counts as "no position yet", just like
                    // hasLocSucess being false. The toast tells the user that locating is still in
                    // progress.
                    if ((getMyLocation().latitude == 0 && getMyLocation().longitude == 0) || !hasLocSucess) {
                        Toast.makeText(CTBMapBaseActivity.this, "正在定位，请稍候...", Toast.LENGTH_SHORT).show();

                    } else {
                        // Locate-me cycle. START_NAVI goes to STOP_NAVI in car-up. UPDATE_NAVIINFO
                        // recentres and then goes to STOP_NAVI in car-up. STOP_NAVI goes to
                        // START_NAVI in north-up at elevation 90. Pending car-location updates are
                        // removed first so they cannot override the new view.
                        switch (currentMapDisplayMode) {
                            case MAIN_MSG_WHAT_START_NAVI:
                                if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION)) {
                                    mainThreadHandler.removeMessages(MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION);
                                }
                                setMapDisplayMode(MAIN_MSG_WHAT_STOP_NAVI);
                                mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);
                                break;
                            case MAIN_MSG_WHAT_UPDATE_NAVIINFO:
                                mapFragment.vehicleCenter();
                                if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION)) {
                                    mainThreadHandler.removeMessages(MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION);
                                }
                                setMapDisplayMode(MAIN_MSG_WHAT_STOP_NAVI);
                                mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);
                                break;
                            case MAIN_MSG_WHAT_STOP_NAVI:
                                setMapDisplayMode(MAIN_MSG_WHAT_START_NAVI);
                                mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapNorthUp);
                                mapFragment.setMapElevation(90, false);
                                break;
                        }
                    }
                    break;
                // The level is truncated to an int and capped at 19 before it is compared with the
                // fragment's maximum. For example, 18.6 becomes 18, and the "already at maximum
                // zoom" toast appears only when the maximum equals that truncated value.
                case MAIN_MSG_WHAT_UI_ZOOM_IN:
                    mapFragment.zoomIn();
                    if (mapFragment.getMapStatus() != null) {
                        int zoom = (int) mapFragment.getMapStatus().zoom;
                        if (zoom > 19) {
                            zoom = 19;
                        }
                        if (mapFragment.getMaxZoomLevel() == (zoom)) {
                            Toast.makeText(CTBMapBaseActivity.this, "当前已是最大缩放级别", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Same idea as zoom-in: truncate, raise negatives to 0, and show the "already at
                // minimum zoom" toast when the result equals the fragment's minimum.
                case MAIN_MSG_WHAT_UI_ZOOM_OUT:
                    mapFragment.zoomOut();
                    if (mapFragment.getMapStatus() != null) {
                        int zoom = (int) mapFragment.getMapStatus().zoom;
                        if (zoom < 0) {
                            zoom = 0;
                        }
                        if (mapFragment.getMinZoomLevel() == (zoom)) {
                            Toast.makeText(CTBMapBaseActivity.this, "当前已是最小缩放级别", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Simulated users along the route are removed only while guidance is running and
                // the RTT fragment exists.
                case MAIN_MSG_WHAT_NAVI_REMOVER_FAKE_USER:
                    if (naviFragment != null && naviFragment.isGuiding() && rttFragment != null) {
                        rttFragment.removeFakeUserLists();
                    }
                    break;
                case MAIN_MSG_WHAT_NAVI_GET_EVENTPOINTS_FORWARD:
                    EventPoint[] eventPoints = (EventPoint[]) msg.getData().getParcelableArray(EXTRA_ROUTE_NAVI_EVENT_POINT);
                    mapFragment.getOverlayManager().didAddEventPoint(eventPoints);
                    break;
                // Ends navigation: clears overlays, turns tilt gestures back on after DRAW_ROUTE
                // turned them off, and stops the navigation fragment, simulated users and the
                // event processor.
                case MAIN_MSG_WHAT_STOP_NAVI:
                    mapFragment.getOverlayManager().removeFormMap();
                    mapFragment.getMapUISetting().setTiltGesturesEnabled(true);
                    if (naviFragment != null) {
                        naviFragment.stopNavi();
                    }
                    if (rttFragment != null) {
                        rttFragment.removeFakeUserLists();
                    }
                    processerUtils.stopNavi();
                    break;

                // Posted by the geocoder listener in onCreate. The popup is rebuilt only when the
                // open marker is a MarkerPoiObject. Its POI is replaced with one that keeps the
                // name and location but takes the new address.
                case MAIN_MSG_WHAT_UPDATE_ADDRESS:
                    if (msg.obj != null) {
                        ReverseGeoCodeResult info = (ReverseGeoCodeResult) msg.obj;
                        if (mCTBViewHolderListener != null && info != null) {
                            MMarker item = mCTBViewHolderListener.getPopupMarker();
                            String address = info.getAddress();
                            // An empty or missing address is replaced by a fixed error text,
                            // "sorry, failed to get the address", so the popup always has
                            // something to show.
                            if (address == null || address.equalsIgnoreCase("")) {
                                address = "抱歉！获取地址信息失败";
                            }

                            if (item != null && item instanceof MarkerPoiObject) {
                                MarkerPoiObject markerPoiObject = (MarkerPoiObject) item;
                                markerPoiObject.poiObject = new PoiObject(markerPoiObject.poiObject.getName(), address, markerPoiObject.poiObject.getLocation());
                                mCTBViewHolderListener.showPopupWindow(item);
                            }
                        }
                    }
                    break;
                // Starts route display. Old overlays and simulated users are cleared first so two
                // routes never overlap. The view is then locked to zoom 18, car-up, no tilt and
                // the STOP_NAVI mode before the camera and the event processor start.
                case MAIN_MSG_WHAT_DRAW_ROUTE:
                    mapFragment.getOverlayManager().removeFormMap();
                    if (rttFragment != null) {
                        rttFragment.removeFakeUserLists();
                    }

                    LatLng[] points = (LatLng[]) msg.getData().getParcelableArray(EXTRA_ROUTE_LINE_POINTS);
                    // With a non-empty point list, naviFragment and rttFragment are used without
                    // null checks, so both must exist by then. Simulated user positions are spread
                    // along the route using its route info, TMC bar and total distance.
                    if (points != null && points.length > 0) {
                        mapFragment.getOverlayManager().addMarkerLine(points, true);
                        String routeId = naviFragment.getCurrentNaviRouteId();
                        ArrayList<LatLng> arrayList = mapFragment.getOverlayManager().getUserPointLists(naviFragment.getRouteInfo(routeId),
                                naviFragment.getTmcBarItem(routeId), naviFragment.getNaviRouteIndex(routeId).allDistance);
                        rttFragment.setFakeUserPointLatlngLists(arrayList);
                        mapFragment.getOverlayManager().setMapSameRouteRemove(false);
                    }

                    mapFragment.getMapUISetting().setTiltGesturesEnabled(false);
                    float zoom = 18;
                    mapFragment.setZoomLevel(zoom);
                    mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);

                    setMapDisplayMode(MAIN_MSG_WHAT_STOP_NAVI);
                    mapFragment.vehicleCenter();
                    naviFragment.openCamera();
                    processerUtils.startNavi();
                    break;
                // Applies a navigation-engine car position to the current user. At least one real
                // fix must have been accepted first.
                case MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION:
                    if (currentBDLocation != null) {
                        int carDir = msg.getData().getInt(EXTRA_CAR_DIR);
                        int carSpeed = msg.getData().getInt(EXTRA_CAR_SPEED);
                        final LatLng mapPoint = msg.getData().getParcelable(EXTRA_CAR_POSITION);
                        // Distance is added only for GPS-type locations. It is measured from the
                        // stored position to the new point before setMyLocation overwrites it, so
                        // reversing these steps would always add zero.
                        if (currentLocationType == BDLocation.TypeGpsLocation) {
                            int distance = MapUtils.distance(getMyLocation(), mapPoint);
                            MapConfigs.carDistance += distance;
                            MapConfigs.carDistanceForbidu += distance;
                        }
                        BDLocation bdLocation = new BDLocation();
                        bdLocation.setLatitude(mapPoint.latitude);
                        bdLocation.setLongitude(mapPoint.longitude);
                        bdLocation.setSpeed(carSpeed);
                        bdLocation.setDirection(carDir);
                        bdLocation.setRadius(0);
                        bdLocation.setLocType(currentLocationType);
                        setMyLocation(mapPoint);
                        getCurrentUser().direction = carDir;
                        getCurrentUser().speed = carSpeed;
                        getCurrentUser().raduis = 0;
                        getCurrentUser().currentLocType = currentLocationType;
                    }

                    break;
                // Starts GPS-log replay and the camera. naviFragment must exist when this fires,
                // one second after onCreate in simulated mode.
                case MAIN_MSG_WHAT_START_EMULATOR_NAVI:
                    naviFragment.startGPSLog();
                    naviFragment.openCamera();

                    break;
                case MAIN_MSG_WHAT_STOP_EMULATOR_NAVI:
                    naviFragment.stopGPSLog();
                    break;
                // Unpacks the range and geohash and passes them to requestMapEventByRange, which
                // may skip the request depending on the scale.
                case MAIN_MSG_WHAT_BD_DOWN_RANGLE:
                    if (msg.getData() != null) {
                        Bundle data = msg.getData();
                        String rectGeoHash = data.getString(EXTRA_BD_RECT_GEOHASH);
                        BDReqRange bdReqRange = data.getParcelable(EXTRA_BD_REQRANGE);
                        requestMapEventByRange(bdReqRange, rectGeoHash);
                    }
                    break;
                // During guidance with a live guide, only the travelled distance is passed on.
                // Otherwise the event objects are filtered against the user's current position.
                case MAIN_MSG_WHAT_BD_LOC_OUTPUT_EVENTOBJ:
                    if (msg.obj != null) {
                        BDLocEventObjs bdLocEventObjs = (BDLocEventObjs) msg.obj;
                        if (getCurrentUser().isGuiding && (naviFragment != null && naviFragment.getCTBNaviGuide() != null)) {
                            processerUtils.computeNaviDistance(naviFragment.getCTBNaviGuide().traveledDistance);
                        } else {
                            processerUtils.filterPoints(getMyLocation(), bdLocEventObjs);
                        }
                    }
                    break;
                case MAIN_MSG_WHAT_BD_LOC_OUTPUT_DEL_EVENTOBJ:
                    if (msg.obj != null) {
                        String delStr = (String) msg.obj;
                        // The message carries comma-separated keys, and each piece is removed on
                        // its own. For example, "k1,k2" removes k1, then k2.
                        String[] keyArray = delStr.split(",");
                        if (keyArray != null && keyArray.length > 0) {
                            for (String key : keyArray) {
                                processerUtils.removeEventPointByKey(key);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public CTBMapFragment getMapFragment() {
        return mapFragment;
    }

    /**
     * Notifies the view holder and turns the car compass on only for STOP_NAVI, off for any other
     * mode. The new mode is stored last, after the notification and the compass change.
     */
    public void setMapDisplayMode(int naviguidemodel) {
        if (mCTBViewHolderListener != null) {
            mCTBViewHolderListener.onMapDisplayChange(naviguidemodel);
        }

        if (naviguidemodel == MAIN_MSG_WHAT_STOP_NAVI) {
            mapFragment.enableCarCompass(true);
        } else {
            mapFragment.enableCarCompass(false);
        }

        this.currentMapDisplayMode = naviguidemodel;

    }

    public int getCurrentMapDisplayMode() {
        return this.currentMapDisplayMode;
    }

    /**
     * Maps a zoom level to a tilt angle in bands: up to 10 gives 90, up to 11 gives 75, up to 13
     * gives 60, up to 14 gives 45, above 15 gives 30, and anything else stays 0. For example, 12.5
     * gives 60.
     */
    public int getOverlookingByZoom(float zoom) {
        int overlooking = 0;
        if (zoom <= 10) {
            overlooking = 90;
        } else if (zoom > 10 && zoom <= 11) {
            overlooking = 75;
        } else if (zoom > 11 && zoom <= 13) {
            overlooking = 60;
        } else if (zoom > 13 && zoom <= 14) {
            overlooking = 45;
        } else if (zoom > 15) {
            overlooking = 30;
        }
        return overlooking;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a first-city lookup that is still pending, and clears the field so no stale
        // reference remains.
        if (firstCityGeoCoder != null) {
            firstCityGeoCoder.destroy();
            firstCityGeoCoder = null;
        }

    }

    /**
     * A new LatLng is built from the current user's stored coordinates on every call. (0,0) stands
     * for "not located yet" in the locate-me branch.
     */
    public LatLng getMyLocation() {
        return new LatLng(getCurrentUser().currentLat, getCurrentUser().currentLng);
    }

    /**
     * Only latitude and longitude are written here. Direction, speed and type are set separately
     * by the car-location handler.
     */
    public void setMyLocation(LatLng mapPoint) {
        getCurrentUser().currentLat = mapPoint.latitude;
        getCurrentUser().currentLng = mapPoint.longitude;
    }

    public Projection getProjector() {
        return mapFragment.getProjection();
    }

    public void exitApp() {

    }

    /**
     * Fetches nearby users and event points for a map range and turns them into BDEventPoint
     * markers for the navigation fragment. A null range always sends a request, while a non-null
     * one needs curScale of at least 10.
     */
    public void requestMapEventByRange(final BDReqRange bdReqRange, String rectGeoHash) {
        if (bdReqRange == null || bdReqRange.curScale >= 10) {
            NetManager.getInstance().requestByTask(new BDNearUserList(bdReqRange, rectGeoHash), new RespListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(final BaseData data) {
                    if (data != null && data instanceof BDNearUserList) {
                        // Server entries are converted on a separate thread.
                        // naviFragment.updateMapEventPoints is therefore called from that worker
                        // thread, not from the main thread.
                        Thread st = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                BDEventPoint eventPoint;
                                List<BDEventPoint> list = new ArrayList<BDEventPoint>();
                                BDNearUserList plist = (BDNearUserList) data;

                                // Nearby users: an entry is skipped when user_id or car_id does
                                // not parse as an integer. Kept users get type 1000, subtype 11, a
                                // centred anchor, zIndex 1000, and the server's level as
                                // mergeLevel.
                                for (int i = 0; plist.near_user != null && i < plist.near_user.size(); i++) {
                                    BDNearUserList.NearUser bdPoint = plist.near_user.get(i);
                                    eventPoint = new BDEventPoint();

                                    try {
                                        eventPoint.i4ID = Integer.valueOf(bdPoint.user_id);
                                    } catch (Exception e) {
                                        continue;
                                    }

                                    if (bdPoint.coordinate != null) {
                                        eventPoint.lat = bdPoint.coordinate.lat;
                                        eventPoint.lon = bdPoint.coordinate.lng;
                                        eventPoint.zoomMapping = 5;
                                        eventPoint.i2Type = 1000;
                                        eventPoint.i2TypeSub = 11;
                                        eventPoint.anchorX = 0.5f;
                                        eventPoint.anchorY = 0.5f;
                                        try {
                                            eventPoint.iconUrl = CarUtils.getCarUrl(CTBMapBaseActivity.this,
                                                    Integer.valueOf(bdPoint.car_id));
                                        } catch (Exception e) {
                                            continue;
                                        }

                                        eventPoint.openid = bdPoint.openid;
                                        eventPoint.source = bdPoint.source;

                                        eventPoint.eventAngle = bdPoint.eventAngle;

                                        eventPoint.joinType = eventPoint.i2Type;
                                        eventPoint.zIndex = 1000;
                                        eventPoint.mergeLevel = bdPoint.level;
                                        list.add(eventPoint);
                                    }
                                }
                                for (int i = 0; plist.points != null && i < plist.points.size(); i++) {
                                    BDNearUserList.EventPoint bdPoint = plist.points.get(i);
                                    eventPoint = new BDEventPoint();

                                    // Event points with a non-numeric pid or a pid of 0 are
                                    // skipped. Any p_type up to the size of
                                    // EventPointType.eventTypes is accepted.
                                    try {
                                        eventPoint.i4ID = Integer.valueOf(bdPoint.pid);
                                        if (eventPoint.i4ID == 0) {
                                            continue;
                                        }
                                    } catch (Exception e) {
                                        continue;
                                    }

                                    if (bdPoint.coordinate != null && bdPoint.p_type <= EventPointType.eventTypes.size()) {
                                        eventPoint.lat = bdPoint.coordinate.lat;
                                        eventPoint.lon = bdPoint.coordinate.lng;
                                        eventPoint.zoomMapping = MapRule.getInstance(CTBMapBaseActivity.this).zoomMapping(bdPoint.p_type);
                                        eventPoint.i2Type = MapRule.getInstance(CTBMapBaseActivity.this).getParentEventType(bdPoint.p_type);
                                        eventPoint.i2TypeSub = bdPoint.p_type;
                                        eventPoint.anchorX = 0.5f;
                                        eventPoint.anchorY = 1f;
                                        // The icon name comes from maptype_names at p_type minus
                                        // one. If that index throws, for example p_type 0 giving
                                        // index -1, the first icon name is used instead.
                                        try {

                                            eventPoint.iconUrl = FileCache.getInstance().strImgPath + EventPointType.maptype_names[bdPoint.p_type - 1];

                                        } catch (Exception e) {
                                            eventPoint.iconUrl = FileCache.getInstance().strImgPath + EventPointType.maptype_names[0];
                                        }

                                        eventPoint.openid = bdPoint.openid;
                                        eventPoint.source = bdPoint.source;
                                        // gps angle
                                        eventPoint.eventAngle = bdPoint.direction;
                                        // speed
                                        eventPoint.eventSpeed = bdPoint.speed;

                                        // Type 2000 events get joinType 0, a zIndex from MapRule's
                                        // camera priority, and mergeLevel 0. Other types join by
                                        // their own type, with zIndex 2000 for 4000 and 3000 for
                                        // 3000, and use the event time as mergeLevel.
                                        if (eventPoint.i2Type == 2000) {
                                            eventPoint.joinType = 0;
                                            eventPoint.zIndex = MapRule.getInstance(CTBMapBaseActivity.this).getCameraEventPriority(bdPoint.p_type);
                                            eventPoint.mergeLevel = 0;
                                        } else {
                                            eventPoint.joinType = eventPoint.i2Type;
                                            if (eventPoint.i2Type == 4000) {
                                                eventPoint.zIndex = 2000;
                                            } else if (eventPoint.i2Type == 3000) {
                                                eventPoint.zIndex = 3000;
                                            }
                                            eventPoint.mergeLevel = bdPoint.time;
                                        }

                                        list.add(eventPoint);

                                        // For requests with reqType 15502 each event is also
                                        // handed to the event processor, besides being added to
                                        // the marker list.
                                        if (bdReqRange != null && bdReqRange.reqType == 15502) {
                                            EventPoint mEventPoint = new EventPoint(bdPoint);
                                            processerUtils.putEventPoint(mEventPoint);
                                        }
                                    }
                                }

                                // A BDReqRange stored as the response's _key replaces the
                                // requested range, so the fragment gets the range that belongs to
                                // this response.
                                BDReqRange reqRange = bdReqRange;
                                if (data._key != null && data._key instanceof BDReqRange) {
                                    reqRange = (BDReqRange) data._key;
                                }
                                naviFragment.updateMapEventPoints(list, reqRange);

                            }
                        });
                        st.start();
                    }
                }

                // Network errors and failures produce no markers and no retry here. onFailed
                // returns false.
                @Override
                public void onNetError(BaseData data) {

                }

                @Override
                public boolean onFailed(BaseData data) {
                    return false;
                }
            });

        }
    }
}
