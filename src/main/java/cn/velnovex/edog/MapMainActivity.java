/*
 * Runs the main map screen. The map layer runs on its own HandlerThread looper, the
 * MapListenerImpl handler is shared with the app, and a MapStateHelper (naviController) drives
 * panels, popups and status tips. onCreate registers the GPS status listener and starts push
 * delivery, and onDestroy undoes both. onResume re-registers the network receiver, refreshes the
 * network and GPS tips and the GPS dialog, resets the map tilt and redraws the destination marker,
 * while onPause removes the receiver and any pending GPS timeout. Intents from onNewIntent and
 * push payloads from handlePushIntent become messages on mapHandler, or delayed MSG_POI/MSG_REPORT
 * messages on mainHandler.
 */
package cn.velnovex.edog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Address;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.database.chat.RecentMessage;
import cn.velnovex.edog.maps.SearchPoiDetailActivity;
import cn.velnovex.edog.maps.common.MapConfig;
import cn.velnovex.edog.maps.common.NetworkChecker;
import cn.velnovex.edog.maps.common.PoiSelection;
import cn.velnovex.edog.maps.map.MapBaseActivity;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.map.MapLayer;
import cn.velnovex.edog.maps.map.MapListener;
import cn.velnovex.edog.maps.map.MapOptions;
import cn.velnovex.edog.maps.maprule.MapRule;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MarkerItem;
import cn.velnovex.edog.maps.overlay.MarkerOptions;
import cn.velnovex.edog.maps.overlay.MarkerOverlay;
import cn.velnovex.edog.model.ChatMmessage;
import cn.velnovex.edog.model.CustomContent;
import cn.velnovex.edog.model.Dynamic;
import cn.velnovex.edog.model.Notice;
import cn.velnovex.edog.model.PointDetail;
import cn.velnovex.edog.model.PushModel;
import cn.velnovex.edog.msgbox.MsgBoxItem;
import cn.velnovex.edog.state.RunState;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.AppSettings;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.prefs.PrefsStore;

import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.EventPointOnRoute;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 主导航界面
 */
public class MapMainActivity extends MapBaseActivity {

    /**
     * Creates nothing; it only hands back the mapFragment field as it stands at call time.
     */
    public MapFragment initLocation() {
        return mapFragment;
    }

    /**
     * Static, so the count is shared by every instance in the process and survives activity
     * recreation; showGpsDialog stops showing the dialog on its own once it reaches 2, and
     * refreshGpsDialog switches to the timeout check once it is above 0.
     */
    private static int dialogShowCount = 0;

    ConfirmDialog shareDialog;
    ConfirmDialog pendingDialog = null;
    public MapListener mapHandler;
    private float mapScale = 0.0F;

    /**
     * The handler is built here, before onCreate, because onCreate passes it to the map layer
     * setup, to the application and to MapStateHelper.
     */
    public MapMainActivity() {
        MapMainActivity.this.mapHandler = new MapListenerImpl(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each MapStateHelper dialog slot gets the result only when it is non-null and its number
        // (4 to 10) equals requestCode; the first and second dialog of the same number both
        // receive it.
        if (MapStateHelper.firstDialog4 != null && requestCode == 4) {
            MapStateHelper.firstDialog4.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog5 != null && requestCode == 5) {
            MapStateHelper.firstDialog5.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog6 != null && requestCode == 6) {
            MapStateHelper.firstDialog6.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog8 != null && requestCode == 8) {
            MapStateHelper.firstDialog8.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog9 != null && requestCode == 9) {
            MapStateHelper.firstDialog9.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog10 != null && requestCode == 10) {
            MapStateHelper.firstDialog10.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.firstDialog7 != null && requestCode == 7) {
            MapStateHelper.firstDialog7.handleActivityResult(requestCode, resultCode, data);
        }

        if (MapStateHelper.secondDialog4 != null && requestCode == 4) {
            MapStateHelper.secondDialog4.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog5 != null && requestCode == 5) {
            MapStateHelper.secondDialog5.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog6 != null && requestCode == 6) {
            MapStateHelper.secondDialog6.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog8 != null && requestCode == 8) {
            MapStateHelper.secondDialog8.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog9 != null && requestCode == 9) {
            MapStateHelper.secondDialog9.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog10 != null && requestCode == 10) {
            MapStateHelper.secondDialog10.handleActivityResult(requestCode, resultCode, data);
        }
        if (MapStateHelper.secondDialog7 != null && requestCode == 7) {
            MapStateHelper.secondDialog7.handleActivityResult(requestCode, resultCode, data);
        }

        // Returning from request 1000 sets needGpsRecheck, so the onResume that follows skips the
        // GPS dialog once; it then queues the 30-second GPS check.
        if (requestCode == 1000) {
            needGpsRecheck = true;

            requestGpsTimeout();
        }
    }

    LocationManager locationManager;
    /**
     * Built with this activity at field initialisation; onCreate registers it and onDestroy
     * removes the same instance, so the field must not be replaced in between.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatusCallback(this);
    private boolean activityVisible = false;
    /**
     * Read and cleared only by refreshGpsDialog, so a true value suppresses exactly one GPS-dialog
     * decision.
     */
    private boolean needGpsRecheck;
    MapPoint currentPoint2;
    Address lastAddress;
    MapMainDialogFragment confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getLooper waits until the started thread has prepared its looper, so start must come
        // before the MapLayer is built on it.
        HandlerThread handlerThread = new HandlerThread(
                MapMainActivity.class.getSimpleName());
        handlerThread.start();

        mapLayer = new MapLayer(MapMainActivity.this, handlerThread.getLooper());
        mapListener = mapHandler;

        // Gives the application the same handler instance that serves as mapListener, so messages
        // from elsewhere in the app reach this screen.
        App.appInstance.setMapHandler(mapHandler);

        super.onCreate(savedInstanceState);

        AppState.mainActivity = this;

        mapFragment.setLocationEnabled(true);
        mapFragment.setRefreshInterval(20);
        mapEventListener = new MapEventListener(this);
        mapFragment.setEventListener(mapEventListener);

        naviController = new MapStateHelper(this, mapHandler);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.addGpsStatusListener(gpsStatusListener);


        // gpsAvailable is written only here in this class; later provider changes update the tip
        // and dialog but not this flag.
        App.appInstance.gpsAvailable = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            PageTracker.trackEvent(context, R.string.rtt_evendog_success);
        } else {
            PageTracker.trackEvent(context, R.string.rtt_evendog_success);
        }


        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

        // The launching POI is only stored here; it is opened as a detail page only when a
        // splash_jump intent later arrives.
        PoiObject poi = getIntent().getParcelableExtra("poiObject");
        pendingPoi = poi;
    }

    private void openPoiDetail(PoiObject poiObject) {
        // A null POI is ignored; otherwise the detail screen is opened with the origin tag 501.
        if (poiObject != null) {
            Intent intent = new Intent(this, SearchPoiDetailActivity.class);
            intent.putExtra("poiObject", poiObject);
            intent.putExtra("from", 501);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // Marks the screen visible first, because handlePushIntent drops every push while
        // activityVisible is false.
        PageTracker.onPageResume(this);
        activityVisible = true;
        naviController.resume();

        // A new receiver is registered on each resume and unregistered in onPause, so the two
        // calls stay paired.
        this.registerNetworkReceiver();
        updateNetworkStatus();
        updateGpsStatus();

        refreshGpsDialog();

        // When the style changed, mode is recomputed from the stored style index and message 276
        // asks the map to apply it.
        if (styleChanged) {
            mode = MapConfig.styleModeOf(AppSettings.getInstance().getMapStyleIndex());
            mapHandler.sendEmptyMessage(276);
        }
        naviController.setPanelState(-1);

        // Offline mode always keeps the tip shown (0); online, the user setting decides between 0
        // and 4.
        if (MapConfig.offlineMode) {
            naviController.setTipVisibility(0);
        } else if (!AppSettings.getInstance().isTipHidden()) {
            naviController.setTipVisibility(0);
        } else {
            naviController.setTipVisibility(4);
        }

        MapOptions option = new MapOptions();
        // The stored style index must lie within mapStyles, or this lookup throws.
        MapConfig.mapStyle = MapConfig.mapStyles[AppSettings.getInstance().getMapStyleIndex()];
        // Skipped while a report point from onNewIntent is waiting, so this reset does not fight
        // the report focus; otherwise traffic mode 0 gives a flat map with angle 0, and any other
        // mode a tilted one with angle -30, each sent as message 789 after 250 ms.
        if (!reportPending) {
            if (MapConfig.trafficMode == 0) {
                mapFragment.setViewAngle(0);
                option.tilted = false;
                mapHandler.sendMessageDelayed(mapHandler.obtainMessage(
                        789, 0, 0), 250);
            } else {
                option.tilted = true;
                mapHandler.sendMessageDelayed(mapHandler.obtainMessage(
                        789, -30, 0), 250);
            }
            mapFragment.applyOptions(option);
        }

        showShareDialog(this);

        // The marker is rebuilt on every resume. Removing the old overlay first keeps a single
        // destination marker on the map, and message 295 then passes the point under the key
        // destpoint.
        if (PoiSelection.selectedPoi != null) {
            if (destOverlay != null) {
                mapFragment.removeOverlay(destOverlay);
            }

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position = (PoiSelection.selectedPoi.point);
            markerOptions.title = "0";
            markerOptions.icon = mapFragment
                    .getResources().getDrawable(R.drawable.end_icon);

            destOverlay = new MarkerOverlay(markerOptions);
            destOverlay.setClickable(false);

            mapFragment.addOverlay(destOverlay);

            Message msg = mapHandler.obtainMessage(295);
            Bundle bundle = new Bundle();
            bundle.putParcelable("destpoint", PoiSelection.selectedPoi.point);
            msg.setData(bundle);
            mapHandler.sendMessage(msg);
        }

        naviController.refresh();
        super.onResume();
    }

    /**
     * First resume with dialogShowCount 0 shows the GPS dialog; later resumes with a count of 1 or
     * more only queue the timeout check; the flag is cleared in every case.
     */
    private void refreshGpsDialog() {
        if (!needGpsRecheck) {
            if (dialogShowCount > 0) {
                requestGpsTimeout();
            } else {
                showGpsDialog(false);
            }
        }
        needGpsRecheck = false;
    }

    @Override
    protected void onPause() {
        // Removing message 289 cancels a GPS timeout queued by requestGpsTimeout, so it cannot
        // fire while the screen is paused.
        super.onPause();
        PageTracker.onPagePause(this);
        activityVisible = false;

        this.unregisterNetworkReceiver();
        mapHandler.removeMessages(289);
    }

    private void showGpsDialog(boolean manual) {
        // With the network up and navigation not allowed, the method returns before setGpsEnabled,
        // so the helper's GPS state is left as it was.
        if (App.isNetworkOk() && !App.allowNavi) {
            return;
        }

        // A manual call always shows the dialog; an automatic one needs GPS off and fewer than 2
        // earlier shows; every show, manual or not, raises the shared count.
        if (manual || (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER) && dialogShowCount < 2)) {
            gpsDialog = MapMainDialogFragment
                    .newInstance(1,
                            new LocationRetryListener(this));

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(gpsDialog, "dialog");
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the dialog be added even after the activity state has
            // been saved.
            ft.commitAllowingStateLoss();
            ++dialogShowCount;
        }

        naviController
                .setGpsEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first clears the route preparing flag, then closes only the topmost of popup, panel
        // and route, in that order, and consumes the key; with none open it sends message 516 and
        // falls through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (App.routeStore.isPrepare()) {
                    App.routeStore.setPrepare(false);
                }

                if (naviController.isPopupShowing()) {
                    naviController.hidePopup();
                    return true;
                }

                if (naviController.isPanelShowing()) {
                    naviController.hidePanel();
                    return true;
                }

                if (naviController.isRouteShowing()) {
                    naviController.hideRoute();
                    return true;
                }

                mapHandler.sendEmptyMessage(516);
                break;
            }
            // Both volume keys set guideMode to 1 and refresh the status tip, which keeps the
            // guideMode -1 tip from showing afterwards; the key still goes on to the base class.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                MapConfig.guideMode = 1;
                initTraffic();
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                MapConfig.guideMode = 1;
                initTraffic();
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                // The side dialog opens only after the freshman flag has been stored as true and
                // the freshman dialog is not already showing.
                boolean showfreshman = PrefsStore.getInstance(this)
                        .getBoolean("freshman_shown");
                if (showfreshman) {
                    if (!MapStateHelper.freshmanDialog
                            .isShowing()) {
                        MapStateHelper.showLeftDialog();
                    }
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so the default back handling reached through super.onKeyDown does not finish the
     * activity; message 516 is the only effect of an unhandled Back.
     */
    @Override
    public void onBackPressed() {
        // Keep empty, no action
    }

    /**
     * Uses plain commit, so it must run before the activity saves its state, or the fragment
     * manager throws IllegalStateException.
     */
    final void showConfirmDialog() {
        confirmDialog = MapMainDialogFragment
                .newInstance(7,
                        new ArrivalListener(this));

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.add(confirmDialog, "dialog");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the static helper state and the GPS listener registered in onCreate; clearing
        // selectedPoi keeps a later instance from redrawing a stale destination marker on resume.
        MapStateHelper.release();
        locationManager.removeGpsStatusListener(gpsStatusListener);
        App.appInstance.release();
        PoiSelection.selectedPoi = null;

        RunState.running = false;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The config task runs 500 ms after the change rather than inside this callback.
        mapHandler.postDelayed(new ConfigChangeTask(this), 500);
    }

    /**
     * Animates to zoom 18 at a point 1000 less in latitude than the detail point, in whatever
     * units PointDetail and MapPoint share, so the camera target is offset from the marker.
     */
    private void focusOnDetail(PointDetail dest) {
        naviController.showPointDetail(dest);
        MapPoint p = new MapPoint(dest.lat - 1000, dest.lng);
        p.zoomLevel = 18f;
        mapFragment.animateTo(p);
    }

    /**
     * Offsets the point on screen by 10 dp right and 40 dp down after taking absolute coordinates;
     * at density 2, screen (200, 300) becomes (220, 380), which is converted back to a map point.
     * currentPoint2 must be set, because its elevation and bearing are copied.
     */
    private void focusOnDetailWithOffset(PointDetail dest) {
        naviController.showPointDetail(dest);
        MapPoint p = new MapPoint(dest.lat, dest.lng);
        Point pt = mapFragment.getProjection().toScreenPoint(p);

        pt.x = Math.abs(pt.x) + EdogUtils.dpToPx(this, 10f);
        pt.y = Math.abs(pt.y) + EdogUtils.dpToPx(this, 40f);
        MapPoint np = mapFragment.getProjection().fromScreenPoint(pt);
        np.elevation = currentPoint2.elevation;
        np.bearing = currentPoint2.bearing;
        mapFragment.animateTo(np);
    }

    /**
     * Shifts the target 5 dp right and 80 dp down on screen before jumping there without
     * animation; at density 3 that adds 15 px and 240 px. The helper is then told the map moved.
     */
    private void moveMapToPoint(int lat, int lng) {
        MapPoint p = new MapPoint(lat, lng);

        Point pt = mapFragment.getProjection().toScreenPoint(p);

        pt.x += EdogUtils.dpToPx(this, 5f);
        pt.y += EdogUtils.dpToPx(this, 80f);
        MapPoint np = mapFragment.getProjection().fromScreenPoint(pt);

        mapFragment.moveTo(np);

        naviController.onMapMoved();
    }

    private NetworkChangeReceiver networkReceiver;

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // SYSTEM_HIGH_PRIORITY asks the system to deliver connectivity broadcasts to this receiver
        // early.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    /**
     * Both branches refresh the status tip and store the result on the app; only the no-network
     * branch logs a tracking event.
     */
    final void updateNetworkStatus() {
        if (NetworkChecker.isNetworkUnavailable(this)) {
            PageTracker.trackEvent(context,
                    R.string.rtt_no_network);
            initTraffic();
            App.appInstance.networkAvailable = false;
        } else {
            initTraffic();
            App.appInstance.networkAvailable = true;
        }
    }

    final void updateGpsStatus() {
        // The tip is refreshed whatever the GPS state. With GPS off, one event is logged, and a
        // second one is logged too if the network is also down.
        Boolean isGpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        initTraffic();
        if (!isGpsEnabled) {
            PageTracker.trackEvent(context,
                    R.string.rtt_no_mapdata);
            if (NetworkChecker.isNetworkUnavailable(context)) {
                PageTracker.trackEvent(context,
                        R.string.rtt_network_no_mapdata);
            }
        }
    }

    /**
     * Only when GPS is off is message 289 queued for 30000 ms (30 s) later; each call adds another
     * message, and onPause removes them all.
     */
    final void requestGpsTimeout() {
        Boolean isGpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsEnabled) {
            mapHandler.sendEmptyMessageDelayed(289, 30000);
        }
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void handlePushIntent(Intent intent) {
        // Pushes are dropped when push is off, when the intent is null, while the screen is not
        // visible, or when the action differs.
        if (!MapConfig.pushEnabled || intent == null) {
            return;
        }

        if (activityVisible && "cn.velnovex.edog.push_message".equals(intent.getAction())) {
            String strMessage = intent.getStringExtra("pushmessage");
            if (strMessage != null) {
                try {
                    // Gson parses the JSON payload; a null model or a missing custom_content ends
                    // handling without an error.
                    PushModel model = new Gson().fromJson(strMessage,
                            PushModel.class);
                    if (model == null || model.custom_content == null) {
                        return;
                    }

                    CustomContent content = model.custom_content;

                    // A refresh failure is caught here so the message is still dispatched below.
                    try {
                        naviController.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Chat pushes (msg_type 1, type 1 or 2) become a RecentMessage sent as message
                    // 528, followed by notification 7 for type 1 or 6 for type 2.
                    if (content.msg_type == 1) {
                        if (content.type == 1 || content.type == 2) {
                            MsgBoxItem item = new MsgBoxItem(content.type,
                                    content.id, model.description, content.time,
                                    0, 0);
                            ArrayList<MsgBoxItem> msgs = new ArrayList<MsgBoxItem>();
                            msgs.add(item);
                            RecentMessage recent = new RecentMessage(
                                    content.nickname, content.portrait,
                                    content.fromuid, model.description,
                                    content.time, 1);
                            recent.setType(content.type);
                            new ChatMmessage(recent, msgs);
                            Log.i("hh", "地图收到信息了" + recent.toString());
                            mapHandler.obtainMessage(528, recent)
                                    .sendToTarget();
                            if (content.type == 1) {
                                AccountUtils.notifyNewMessage(context, 7);
                            } else if (content.type == 2) {
                                AccountUtils.notifyNewMessage(context, 6);
                            }
                        } else if (content.type == 3) {
                            // 收到其他用户位置信息
                            Dynamic dynamic = new Dynamic();
                            dynamic.lat = content.lat;
                            dynamic.lng = content.lng;
                            dynamic.msg = model.description;
                            dynamic.uid = content.fromuid;
                            dynamic.nickname = content.nickname;
                            dynamic.portrait = content.portrait;
                            dynamic.pid = content.pid;
                            dynamic.poi = content.addr;
                            dynamic.time = content.time;
                            dynamic.type = 10;
                            dynamic.cmsg = 1;
                            dynamic.unread = 1;
                            RecentMessage recentMessage = new RecentMessage();
                            recentMessage.time = dynamic.time;
                            recentMessage.uid = dynamic.uid;
                            recentMessage.nickname = dynamic.nickname;
                            recentMessage.portrait = dynamic.portrait;
                            recentMessage.message = dynamic.msg;
                            recentMessage.pid = dynamic.pid;
                            recentMessage.category = 3;
                            mapHandler.obtainMessage(528,
                                    recentMessage).sendToTarget();
                        }
                    } else if (content.msg_type == 2) {
                        // For msg_type 2, only type 1 is forwarded, as the whole model in message
                        // 533.
                        if (content.type == 1) {
                            mapHandler.obtainMessage(533,
                                    model).sendToTarget();
                        }
                    } else if (content.msg_type == 3 && content.type == 6) {
                        // A msg_type 3 push of type 6 becomes an unread Notice sent as message
                        // 530; every other msg_type and type pair is ignored.
                        Notice notice = new Notice();
                        notice.id = content.id;
                        notice.lat = content.lat;
                        notice.lng = content.lng;
                        notice.isread = 0;
                        notice.msg = model.description;
                        notice.time = content.time;
                        notice.title = model.title;
                        notice.type = content.type;
                        notice.url = content.aurl;
                        notice.addr = content.addr;
                        notice.city = content.city;
                        notice.tel = content.tel;
                        Log.i("hh", "地图收到位置了" + notice.toString());
                        mapHandler.obtainMessage(530,
                                notice).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any parse or dispatch failure inside this block is reported and printed
                    // instead of reaching the caller.
                    EdogUtils.reportException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    public void showShareDialog(Context context) {
        // Runs on every onResume, so a new dialog is shown on each resume while share_drive is
        // true and no route guidance is active.
        Boolean showDialog = PrefsStore.getInstance(context).getBoolean(
                "share_drive");
        if (!App.routeStore.isGuiding() && showDialog) {
            String title = context.getResources().getString(
                    R.string.nestdoor_share_dialog_message);
            String message = context.getResources().getString(
                    R.string.nestdoor_share_dialog_title);
            shareDialog = new ConfirmDialog(context, message,
                    title, new ShareConfirmListener(this, context));
            shareDialog.show();
        }
    }

    public void initTraffic() {
        // The tip follows a fixed priority: no network, then GPS off, then guideMode -1, else null
        // clears it; for example, with the network up and GPS off, the no-GPS tip shows whatever
        // guideMode is.
        if (NetworkChecker.isNetworkUnavailable(context)) {
            naviController
                    .showStatusTip(this.getString(R.string.routedog_traffic_nonet));
        } else if (!isGpsEnabled()) {
            naviController
                    .showStatusTip(this.getString(R.string.routedog_traffic_nogps));
        } else if (MapConfig.guideMode == -1) {
            naviController
                    .showStatusTip(this.getString(R.string.routedog_traffic_internet));
        } else {
            naviController.showStatusTip(null);
        }
    }

    ConfirmDialog loginDialog;
    private PoiObject pendingPoi;

    final void showLoginDialog() {
        // Asks the user to log in before sending; the listener handles the answer.
        loginDialog = new ConfirmDialog(context, "提示", "发送需要登录，是否现在登录？",
                new LoginConfirmListener(this));
        loginDialog.show();
    }

    MarkerOverlay overlay;
    ArrayList<MarkerOverlay> overlayList;
    MapMainDialogFragment gpsDialog;
    MapEventListener mapEventListener;

    MarkerItem markerOverlay;
    MarkerOverlay destOverlay = null;
    boolean reportPending = false;
    /**
     * MSG_REPORT and MSG_POI are the codes onNewIntent posts to mainHandler, each 500 ms after the
     * intent arrives.
     */
    private final int MSG_REPORT = 2439;
    private final int MSG_POI = 2440;
    private Handler mainHandler = new MainHandler(this);

    @Override
    protected void onNewIntent(Intent intent) {
        // Without a start POI, the route starts from the selected POI when there is one, removing
        // the destination marker first, and otherwise from the current position; both route calls
        // pass mode 5.
        if ("request_route_by_poi".equals(intent.getAction())) {
            PoiObject start = intent.getParcelableExtra("start_poi");
            PoiObject dest = intent.getParcelableExtra("dest_poi");

            if (start == null) {
                if (PoiSelection.selectedPoi == null) {
                    naviFragment.routeFromCurrent(dest);
                } else {
                    if (destOverlay != null) {
                        mapFragment.removeOverlay(destOverlay);
                    }
                    naviFragment.route(PoiSelection.selectedPoi, dest,
                            5);
                }
            } else {
                naviFragment.route(start, dest,
                        5);
            }
        } else if ("view_poiObject_onmap".equals(intent.getAction())) {
            // The intent must carry a "poi" extra, because its point is read at once for message
            // 295, while the POI itself goes to mainHandler after 500 ms.
            PoiObject location = (PoiObject) intent.getParcelableExtra("poi");

            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_POI, location), 500);

            Message msg = mapHandler.obtainMessage(295);
            Bundle bundle = new Bundle();
            bundle.putParcelable("destpoint", location.point);
            msg.setData(bundle);
            mapHandler.sendMessage(msg);
        } else if ("route_map_navi".equals(intent
                .getAction())) {
            if (naviFragment.routeDialog != null) {
                naviFragment.routeDialog.dismissAllowingStateLoss();
            }
            // route_map defaults to 0 and must be a valid index into getAllRouteID; message 259
            // then sends the stored route points as a single route under the first route name.
            int select_route = intent.getIntExtra("route_map", 0);
            naviFragment.selectedRoute = select_route;
            App.routeManager.selectRoute(App.routeManager
                    .getAllRouteID()[select_route]);

            Message msg = mapHandler.obtainMessage(
                    259);
            Bundle bundle = new Bundle();
            bundle.putInt("route_num", 1);
            bundle.putParcelableArray(MapBaseActivity.routeNames[0],
                    App.routeStore.loadPoints());
            msg.setData(bundle);
            mapHandler.sendMessage(msg);
        } else if ("show_report_point".equals(intent.getAction())) {
            PointDetail point = (PointDetail) intent.getSerializableExtra("map_event_point");
            if (point == null) {
                return;
            }
            // The point counts as evaluated only when its pid matches an entry in the event
            // cache's evaluated list.
            point.setIsEvaluate(0);
            for (int i = 0; i < mapFragment.getEventCache().getEvaluatedIds().size(); i++) {
                if (point.getPid().equals(mapFragment.getEventCache().getEvaluatedIds()
                        .get(i))) {
                    point.setIsEvaluate(1);
                    break;
                }
            }


            DebugLog.debug("FUCK               MapMain-onNewIntent()=" + point.lat + "*" + point.lng);

            MarkerOptions markerOptions = new MarkerOptions();

            // The marker scale is the MapRule size for the rounded zoom, divided by 100; zoom 15.6
            // rounds to 16, and a size of 80 gives k = 0.8.
            float zoomLevelReal = Math.round(App.zoomLevel);
            int kSize = (Integer) MapRule.getInstance().getMAP_MARKER_SIZE().get((int) zoomLevelReal);
            float k = kSize / 100.0f;
            markerOptions.icon = MapConfig.eventIcon(point.getType(), k, 1, -1);

            markerOptions.anchor = new float[]{0.5f, 0.5f};
            markerOptions.position = new MapPoint(point.getLat(), point.getLng());

            MarkerItem overlay = new MarkerItem(markerOptions);
            EventPoint rttPoint = new EventPoint();
            // getPid must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException here.
            rttPoint.pid = Integer.valueOf(point.getPid());
            rttPoint.eventType = point.getType();
            rttPoint.eventDir = point.getDir();
            rttPoint.timestamp = (int) System.currentTimeMillis();
            rttPoint.lat = point.getLat();
            rttPoint.lng = point.getLng();
            rttPoint.isEvaluate = point.getIsEvaluate();

            overlay.scale = k;
            overlay.setId(Integer.valueOf(point.getPid()));
            overlay.putExtra(1, rttPoint);

            Object[] o = new Object[2];
            o[0] = overlay;
            o[1] = point;

            // reportPending stops onResume from resetting the map tilt until the report is shown;
            // MSG_REPORT carries the marker and the point as a two-element array.
            this.reportPending = true;
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_REPORT,
                    o), 500L);

        } else if ("show_left_dialog".equals(intent.getAction())) {
            MapStateHelper.showLeftDialog();
        }

        // Checked apart from the chain above, so a splash_jump intent always stores the POI and
        // opens its detail page.
        if ("splash_jump".equals(intent.getAction())) {
            PoiObject poi = intent.getParcelableExtra("poiObject");
            this.pendingPoi = poi;
            openPoiDetail(pendingPoi);
        }

    }

    /**
     * Returns null when rttService is absent, and an empty array when no event lies on the route.
     */
    private EventPoint[] findEventPointsOnRoute(MapPoint[] points) {
        EventPoint[] eventPoints;
        if (rttService != null) {
            // longitude and latitude of each point, packed in pairs
            double[] coords = new double[points.length * 2];
            for (int n = 0; n < points.length; n++) {
                coords[n * 2] = points[n].getLongitude();
                coords[n * 2 + 1] = points[n].getLatitude();
            }
            EventPointOnRoute[] routes = rttService.eventPointOnRoute(coords);
            eventPoints = new EventPoint[routes.length];
            for (int i = 0; i < routes.length; i++) {
                eventPoints[i] = routes[i].eventPoint;
            }
            DebugLog.info(" on current road has " + routes.length + " Event point ");
        } else {
            eventPoints = null;
        }
        return eventPoints;
    }

}
