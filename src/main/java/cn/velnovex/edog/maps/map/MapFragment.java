/*
 * Wraps the map view in a support Fragment: it inflates the view, hooks gesture, touch, status and
 * overlay listeners to itself, and offers thin wrappers for map status, zoom, centre, options and
 * overlays. onAttach must store the context before onCreateView builds the GestureDetector with
 * it. mapView exists only after onCreateView, so applyMapOptions throws before then and refreshMap
 * retries. restoreLastPosition turns the values saved by MapBaseActivity.onDestroy into a MapPoint
 * and applies it through setMapStatus2. OverlayManager and MapProjection are created on first use
 * and cached.
 */
package cn.velnovex.edog.maps.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.core.MapConfig;
import cn.velnovex.edog.maps.core.MapProjection;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.overlay.MarkerOverlay;
import cn.velnovex.edog.maps.overlay.OverlayManager;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.prefs.PrefsStore;

import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapFragment extends Fragment {
    /**
     * Reused across setMapStatus2 calls, so a field not set in one call keeps its earlier value.
     */
    MKMapStatus mapStatus;

    private MapProjection projection;

    private MapView mapView;

    private OverlayManager overlayManager;

    /**
     * Only stored and returned here.
     */
    private boolean centerLocked;

    private MyLocationOverlay locationOverlay;

    private Context context;

    /**
     * Assigned through setListener.
     */
    MapCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root attributes are not applied against a
        // parent.
        View view = inflater.inflate(R.layout.map_fragment, null);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        setupMapListeners();
        return view;
    }

    private void setupMapListeners() {
        // Each listener gets this fragment so that it can act on the map through it.
        mapView.regMapViewListener(MapConfig.getMapListener(), new MapViewEventListener(this));
        // context comes from onAttach, which runs before onCreateView.
        GestureDetector detector = new GestureDetector(context, new MapGestureListener(this));
        mapView.regMapStatusChangeListener(new MapStatusListener(this));
        mapView.setOnTouchListener(new MapTouchListener(this, detector));
        getOverlayManager().setOverlayListener(new OverlayListener(this));

    }

    public void restoreLastPosition() {
        // The defaults are E6 integers for 34.714095, 102.576263, the same place as
        // MapBaseActivity.defaultPoint. The zoom default is 4.
        MapPoint point = new MapPoint(PrefsStore.getInstance(getActivity()).get("save_last_latitude",
                34714095), PrefsStore.getInstance(getActivity())
                .get("save_last_longitude", 102576263));
        point.zoomLevel = PrefsStore.getInstance(getActivity()).get("save_last_zoom_level", 4.0f);

        // Map type 0 always gets a flat view. Otherwise the stored overlooking is used, or -1,
        // which setMapStatus2 turns into -30.
        if (MapConfig.mapType == 0)
            point.elevation = 0.0f;
        else
            point.elevation = PrefsStore.getInstance(getActivity()).get("save_last_overlooking", -1f);

        setMapStatus2(point);
    }

    public MapPoint getMapPoint() {
        // Captures centre, rotation, overlooking and zoom in one MapPoint, in the same fields that
        // setMapStatus2 reads.
        GeoPoint point = mapView.getMapCenter();
        MapPoint mapPoint = new MapPoint(point);
        mapPoint.bearing = mapView.getMapRotation();
        mapPoint.elevation = mapView.getMapOverlooking();
        mapPoint.zoomLevel = mapView.getZoomLevel();
        return mapPoint;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Called from setupMapListeners, so the manager exists as soon as the view does.
     */
    public OverlayManager getOverlayManager() {
        if (overlayManager == null) {
            overlayManager = new OverlayManager(this);
        }
        return overlayManager;
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        DebugLog.info("FUCK               onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Recentres the map before the view is destroyed.
        centerMapOnScreen();
        mapView.destroy();
        DebugLog.info("FUCK               onDestroy");
        super.onDestroy();
    }
    public void centerMapOnScreen() {
        // Centres at half the width and three quarters of the height, e.g. 1080x1920 gives (540,
        // 1920 - 480 = 1440).
        setCenterToPixel2((App.instance.displayMetrics.widthPixels/2),(App.instance.displayMetrics.heightPixels - (App.instance.displayMetrics.heightPixels/4)));
    }
    public boolean isCenterLocked() {
        return centerLocked;
    }

    public void setCenterLocked(boolean locked) {
        centerLocked = locked;
    }

    public void setCenterToPixel2(int x, int y) {
        mapView.getController().setCenterToPixel(x, y);
    }

    public void addOverlayItem(MarkerOverlay overlay) {
        getOverlayManager().addOverlay(overlay);
    }

    public void removeOverlayItem(MarkerOverlay overlay) {
        getOverlayManager().removeOverlay(overlay);
    }

    /**
     * 设置地图状态
     * 
     * @param mapPoint
     */
    public void setMapStatus2(MapPoint mapPoint) {
        if (mapPoint != null) {
            if (mapStatus == null) {
                mapStatus = new MKMapStatus();
            }

            if (MapConfig.mapType == 0) {
                mapStatus.overlooking = 0;
            } else {
                // A cast elevation of -1 becomes -30. Any other value is truncated, e.g. 45.7
                // becomes 45.
                mapStatus.overlooking = (int) mapPoint.elevation == -1 ? -30 : (int) mapPoint.elevation;
            }
            mapStatus.rotate = (int) mapPoint.bearing;
            // A zoomLevel of -1 keeps the zoom from the previous call, or the MKMapStatus default
            // on the first call.
            if (mapPoint.zoomLevel != -1) {
                mapStatus.zoom = mapPoint.zoomLevel;
            }
            mapStatus.targetGeo = mapPoint.getGeoPoint();
            StringBuffer buffer = new StringBuffer();
            DebugLog.debug("FUCK mapStatus zoom=" + mapStatus.zoom+",mapStatus.rotate="+mapStatus.rotate+"mapStatus.overlooking="+mapStatus.overlooking+"  "+mapPoint.getLatitude()+","+mapPoint.getLongitude());

            mapView.getController().setMapStatus(mapStatus);

        }
    }

    /**
     * 设置地图视角
     * 
     * @param elevation
     */
    public void setOverlooking2(int elevation) {
        getMapView().getController().setOverlooking(elevation);
    }

    public void clearOverlays() {
        DebugLog.info("CC                       clear");
        getOverlayManager().clear();
    }

    public MapProjection getProjection() {
        if (projection == null) {
            // Wraps the view's projection from the first call and returns that same wrapper
            // afterwards.
            return projection = new MapProjection(mapView
                    .getProjection());

        } else {
            return projection;
        }
    }

    public void applyMapOptions(MapOptions mapOptions) {
        if (mapView != null) {
            mapView.getController().setOverlookingGesturesEnabled(mapOptions.overlookingGestures);
            mapView.getController().setRotationGesturesEnabled(mapOptions.rotationGestures);
            mapView.getController().setScrollGesturesEnabled(mapOptions.scrollGestures);
            mapView.getController().setZoomGesturesEnabled(mapOptions.zoomGestures);
            mapView.getController().setCompassMargin(mapOptions.compassMargin.x, mapOptions.compassMargin.y);

            mapView.getController().setZoomWithTouchEventCenterEnabled(mapOptions.zoomWithTouchEventCenter);
            mapView.getController().setRotateWithTouchEventCenterEnabled(mapOptions.rotateWithTouchEventCenter);
            mapView.getController().enableClick(mapOptions.clickEnabled);
            mapView.setDoubleClickZooming(mapOptions.doubleClickZooming);
            mapView.setBuiltInZoomControls(mapOptions.builtInZoomControls);
        } else {
            // Raised when this is called before onCreateView has created mapView.
            throw new RuntimeException("map is not ready,you can not set params into map.");
        }
    }

    /**
     * 地图放大
     */
    public void zoomIn2() {
        mapView.getController().zoomIn();
    }

    /**
     * 地图缩小
     */
    public void zoomOut2() {
        mapView.getController().zoomOut();
    }

    /**
     * 设置地图缩放级别
     * 
     * @param zoom 地图缩放级别
     */
    public void setZoom2(float zoom) {
        mapView.getController().setZoom(zoom);
    }

    /**
     * 设置地图中心点,地图会跳动
     * 
     * @param mapPoint 地图中心点
     */
    public void setCenter2(MapPoint mapPoint) {
        mapView.getController().setCenter(mapPoint.getGeoPoint());

    }

    /**
     * 设置卫星地图模式
     */
    public void setSatelliteMode(int mapType) {
        // Satellite view is turned on only when mapType is 19 and turned off for every other
        // value.
        mapView.setSatellite(mapType == 19);
    }

    public void setListener(MapCallback listener) {
        this.listener = listener;
    }

    public void refreshMap() {
        if (mapView != null) {
            mapView.refresh();
        } else {
            // With no view yet, RefreshRunnable is posted to run 200 ms later on the calling
            // thread's looper.
            new Handler().postDelayed(new RefreshRunnable(this), 200);
        }
    }

    public void addLocationOverlay(MyLocationOverlay locationOverlay) {
        this.locationOverlay = locationOverlay;
        // Keeps a reference and adds the overlay to the view's own overlay list, not to
        // OverlayManager.
        mapView.getOverlays().add(locationOverlay);
    }

    public void zoomToFit(MapPoint start, MapPoint end) {
        GeoPoint startGeo = start.getGeoPoint();
        GeoPoint endGeo = end.getGeoPoint();

        // 起点终点span, 放大1.2倍
        int latSpanWidth = (startGeo.getLatitudeE6()-endGeo.getLatitudeE6())*12/10;
        int logSpanHeight = (startGeo.getLongitudeE6()-endGeo.getLongitudeE6())*12/10;

        // 起点终点缩放层级
        mapView.getController().zoomToSpan(latSpanWidth, logSpanHeight);

        // 中心点
        int centerX = (startGeo.getLatitudeE6()+endGeo.getLatitudeE6())/2;
        int centerY = (startGeo.getLongitudeE6()+endGeo.getLongitudeE6())/2;

        // 移动地图中心
        mapView.getController().animateTo(new GeoPoint(centerX, centerY));

    }
    
    

}
