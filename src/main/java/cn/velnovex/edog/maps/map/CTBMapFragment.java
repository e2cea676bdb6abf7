/*
 * Abstract map fragment that wraps a MapView's CTBMap: it forwards fragment lifecycle calls to the
 * view, registers itself as the map's listener, and turns each map event into a simpler abstract
 * hook for subclasses. A subclass must assign mMapView before lifecycle callbacks run or
 * initMapView is called, because almost every method reaches the map through it and nothing in
 * this class assigns it. The remaining public methods mostly pass straight through to CTBMap, with
 * a few computing camera updates or bounding regions first. Loaded state, UI settings and the
 * overlay manager are kept as fields; the last two are created on first use.
 */
package cn.velnovex.edog.maps.map;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.OverlayManager;

import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.CTBMapOptions;
import com.norveren.android.maps.CameraUpdate;
import com.norveren.android.maps.MapView;
import com.norveren.android.maps.Projection;
import com.norveren.android.maps.UiSettings;
import com.norveren.android.maps.model.BDEventConfig;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.navi.CTBNavi;

import java.util.List;

/**
 * 表示一个抽象的地图基类
 * */
public abstract class CTBMapFragment extends CTBMapBaseActivityFragment
        implements CTBMap.OnMapLoadedListener, CTBMap.OnMapClickListener,
        CTBMap.OnMapLongClickListener, CTBMap.OnCameraChangeListener,
        CTBMap.OnMarkerClickListener,
        CTBMap.OnGetCurrentMapListener,
        CTBMap.OnWillMoveListener {
    /**
     * Set by subclasses; each lifecycle forward and getCTBMap dereference it, so it must be
     * non-null by then.
     */
    protected MapView mMapView;
    public static final String LOG_TAG = "IIIIIIIMapFragment";
    /**
     * Becomes true in onMapLoaded and is never reset to false in this class.
     */
    private boolean isMapLoadInit = false;
    private UiSettings mUiSettings;
    private OverlayManager overlayManager;

    public MapView getMapView() {
        return mMapView;
    }

    public CTBMap getCTBMap() {
        return mMapView.getMap();
    }

    @Override
    public void onPause() {
        // The view is paused before the fragment's own super call; a null mMapView throws here.
        mMapView.onPause();
        super.onPause();
        Log.d(LOG_TAG, "onPause ");
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        Log.d(LOG_TAG, "onResume ");
    }


    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy ");
    }


    /**
     * @return 地图是否已加载完成
     */
    public boolean isMapLoaded() {
        return isMapLoadInit;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed key/value pair is added to the bundle before the superclass and the map view
        // write their own state.
        String workaroundKey = "WORKAROUND_FOR_BUG_19917_KEY";
        String workaroundValue = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(workaroundKey, workaroundValue);
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * ********** 地图回调 **************
     */
    @Override
    public void onWillMove() {
        onMapMoveFirst();
    }

    @Override
    public void onMoveFinish() {
        onMapMoveFinish();
        // Receives the camera read back from the map, not a value passed in by the event.
        internalMapChangeCamera(getMapStatus());
    }

    @Override
    public void onMapLoaded(CTBMap map) {
        // The flag is set before the hook runs, so onMapLoadFinish already sees isMapLoaded()
        // return true.
        isMapLoadInit = true;
        onMapLoadFinish();
        internalMapChangeCamera(getMapStatus());
    }

    @Override
    public void onMapClick(CTBMap map, LatLng point) {
        // Routes the listener callback to the single-argument abstract overload, dropping the map
        // argument.
        onMapClick(point);
    }

    @Override
    public void onMapLongClick(CTBMap map, LatLng point) {
        onMapLongClick(point);
    }

    @Override
    public void onCameraChange(CTBMap map, CameraPosition cameraPosition) {
        onMapStatusChange(cameraPosition);
    }

    @Override
    public void onCameraChangeFinish(CTBMap map, CameraPosition cameraPosition) {
        onMapAnimationFinish();
        internalMapChangeCamera(cameraPosition);
    }

    @Override
    public boolean onMarkerClick(CTBMap map, Marker marker) {
        // Markers are matched to MMarker items by id; a marker the overlay manager does not know
        // gives null, and no hook runs.
        MMarker item = getOverlayManager().getMMarkerByMarkerId(marker.getId());
        if (item != null) {
            onOverlayItemClick(item);
        }
        // True is returned for every marker, whether or not a matching item was found.
        return true;
    }

    protected void initMapView() {
        // Fixed starting camera applied before any listener is registered.
        CameraPosition c = new CameraPosition(
                new LatLng(39.90889, 116.39743), 13, 90, 0);
        CTBMapOptions options = new CTBMapOptions(1, c,
                true, true, true, true, true,
                true, true, true);
        mMapView.setCTBMapOptions(options);
        // Created here eagerly; getMapUISetting creates one itself if this method has not run.
        mUiSettings = new UiSettings(getCTBMap());
        // Registers this fragment for all seven map callbacks, which is what routes map events to
        // the abstract hooks below.
        getCTBMap().setOnMapClickListener(this);
        getCTBMap().setOnMapLongClickListener(this);
        getCTBMap().setOnCameraChangeListener(this);
        getCTBMap().setOnMapLoadedListener(this);
        getCTBMap().setOnMarkerClickListener(this);
        getCTBMap().setOnGetCurrentMapListener(this);
        getCTBMap().setOnWillMoveListener(this);
    }

    public UiSettings getMapUISetting() {
        // Lazy fallback so callers get settings even when initMapView was skipped.
        if (mUiSettings == null) {
            mUiSettings = new UiSettings(getCTBMap());
        }
        return mUiSettings;
    }


    public OverlayManager getOverlayManager() {
        if (overlayManager == null) {
            // Created once, using whatever mMapView holds at the first call; later calls reuse
            // that instance.
            overlayManager = new OverlayManager(this, mMapView);
        }
        return overlayManager;
    }


    /**
     * 设置是否显示高速标签
     *
     * @param enable
     */
    public void setNaviSkim(boolean enable) {
        getCTBMap().setNaviSkim(enable);
    }

    public boolean getNaviSkim() {
        return getCTBMap().getNaviSkim();
    }

    public void setTmcTraffic(boolean isOpen) {
        getCTBMap().setRoadCondition(isOpen);
    }

    public boolean isTmcTraffic() {
        return getCTBMap().isRoadConditionEnable();
    }

    /**
     * 设置移动模式
     *
     * @param isEnable false：普通模式 ,true：无可视模式
     */
    public void setDarkDTIEnable(boolean isEnable) {
        getCTBMap().setDarkDTIEnable(isEnable);
    }

    public void enableCarCompass(boolean isEnable) {
        getCTBMap().enableCarCompass(isEnable);
    }

    public void enableCompass(boolean compassEnabled) {
        // One flag drives both the find-car setting and the compass, so the two are always
        // switched together.
        getCTBMap().setFindCar(compassEnabled);
        getCTBMap().setCompassEnabled(compassEnabled);
    }

    /**
     * 设置找车模式
     *
     * @param mapType 地图模式
     */
    public void setFindCarMode(CTBNavi.CTBNaviMapType mapType) {
        getCTBMap().setFindCarMode(mapType);
    }

    /**
     * 设置地图定位模式
     *
     * @param mapType 地图模式
     */
    public void setMapLocationType(CTBNavi.CTBNaviMapType mapType) {
        getCTBMap().setMapLocateType(mapType);
    }

    public void setCarIcon(BitmapDescriptor carIcon) {
        getCTBMap().setCarIcon(carIcon);
    }

    /**
     * 放大缩小车标
     *
     * @param scale
     */
    public void setCarScale(float scale) {
        // Same call as setVehicleScale, so both methods have the same effect.
        getCTBMap().setVehicleScale(scale);
    }

    public void vehicleCenter() {
        getCTBMap().vehicleCenter();
    }

    public void setVehicleScale(float scale) {
        getCTBMap().setVehicleScale(scale);
    }

    /**
     * 空实现
     *
     * @param x
     * @param y
     */
    public void setCenterPixels(int x, int y) {
    }

    /**
     * 移动地图至指定的地图状态
     *
     * @param position 移至的目标状态
     */
    public void setMapStatusWithAnimation(final CameraPosition position) {
        // All four fields are copied from position and applied with moveCamera.
        CameraUpdate mapStatusUpdate = new CameraUpdate();
        mapStatusUpdate.bearing = position.bearing;
        mapStatusUpdate.target = position.target;
        mapStatusUpdate.zoom = position.zoom;
        mapStatusUpdate.tilt = position.tilt;
        getCTBMap().moveCamera(mapStatusUpdate);
    }

    /**
     * 平移地图
     * <p/>
     * 保持当前的旋转角、缩放级别和倾斜角，将地图中心移至指定位置。
     * <p/>
     *
     * @param target 规定要平移到的位置
     */
    public void animateTo(LatLng target) {
        CameraUpdate update = new CameraUpdate();
        // Bearing and zoom come from the current map, so only the center changes.
        update.bearing = getCTBMap().getBearing();
        update.target = target;
        update.zoom = getCTBMap().getZoomLevel();
        // Tilt is copied only when the map reports a camera position; otherwise the update keeps
        // CameraUpdate's default tilt.
        if (getCTBMap().getCameraPosition() != null) {
            update.tilt = getCTBMap().getCameraPosition().tilt;
        }
        getCTBMap().moveCamera(update);
    }

    /**
     * 将指定坐标点移动到屏幕上的指定位置
     *
     * @param x 屏幕 x坐标
     * @param y 屏幕 y坐标
     * @param p 要移动的坐标点，为null时不处理
     */
    public void moveTo(int x, int y, LatLng p) {

        // A null point is ignored rather than passed on to the map.
        if (p != null) {
            getCTBMap().moveTo(x, y, p);
        }
    }

    /**
     * 获取当前地图的状态
     *
     * @return
     */
    public CameraPosition getMapStatus() {
        return getCTBMap().getCameraPosition();
    }

    /**
     * 空实现
     *
     * @param x 要移至屏幕中心的位置的 x坐标
     * @param y 要移至屏幕中心的位置的 y坐标
     */
    public void setCenterToPixel(int x, int y) {
    }

    /**
     * 根据屏幕像素偏移量移动地图
     *
     * @param dx 滑动的x像素偏移量
     * @param dy 滑动的y像素偏移量
     */
    public void scrollBy(int dx, int dy) {
        mMapView.getMap().scrollBy(dx, dy);
    }

    public void setMapElevation(int elevation, boolean animation) {
        getCTBMap().setElevation(elevation, animation);
    }

    public void setMapBearing(float bearing) {
        getCTBMap().setBering(bearing);
    }


    public float getMaxZoomLevel() {
        // Static on CTBMap, so the result does not depend on this fragment's map instance.
        return CTBMap.getMaxZoomLevel();
    }

    /**
     * 获取地图层级
     *
     * @return 获取到的地图最小层级
     */
    public float getMinZoomLevel() {
        return CTBMap.getMinZoomLevel();
    }

    /**
     * 返回Projection对象，用于进行地理坐标与像素坐标之间的转换
     *
     * @return Projection对象
     */
    public Projection getProjection() {
        return mMapView.getMap().getProjection();
    }

    public void zoomIn() {
        mMapView.getMap().zoomIn();
    }

    public void zoomOut() {
        mMapView.getMap().zoomOut();
    }

    /**
     * 设置zoom缩放
     *
     * @param zoom
     */
    public void setZoomLevel(float zoom) {
        getCTBMap().setZoomLevel(zoom);
    }

    /**
     * 更改地图级别(可更改空间距离大小)
     *
     * @param leve
     */
    public void zoomTo(float leve) {
        // The cast truncates toward zero, so 13.7 becomes level 13.
        getCTBMap().zoomTo((int) leve);
    }

    /**
     * 更改地图级别及视角
     *
     * @param leve
     * @param angle
     */
    public void zoomTo(int leve, int angle) {
        getCTBMap().zoomTo(leve, angle);
    }

    /**
     * 历史轨迹初始化添加
     *
     * @param track
     * @param id
     */
    public void showHistory(int[] track, int id) {
        getCTBMap().showHistory(track, id);
    }

    public void setHistoryVisible(boolean isVisible) {
        getCTBMap().setHistoryVisible(isVisible);

    }

    public boolean isHistoryVisible() {
        return getCTBMap().isHistoryVisible();
    }

    public void setParkingPosition(LatLng point) {
        // A null point leaves the parking position unchanged.
        if (point != null) {
            getCTBMap().setParkingPosition(point);
        }
    }

    /**
     * 地图视图尚未创建时，延迟200毫秒后重试
     */
    public void refresh() {
        // While mMapView is null, this posts itself again after 200 ms and keeps retrying until
        // the view exists; once it is non-null the call does nothing. The Handler binds to the
        // calling thread's Looper, and any exception raised here is caught and dropped.
        try {
            if (mMapView == null) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                }, 200L);
            }
        } catch (Exception e) {
        }
    }

    private void internalMapChangeCamera(final CameraPosition position) {

    }

    /**
     * 将地图缩放到包含指定范围的区域，并按精度向外扩展边界
     *
     * @param Latlngb   范围的最小经纬度
     * @param Latlngt   范围的最大经纬度
     * @param precision 精度，为0时使用0.0625
     */
    public void zoomToSpan(LatLng Latlngb, LatLng Latlngt, final float precision) {
        // The view is reset without animation to elevation 90 and bearing 0 before the region is
        // applied.
        setMapElevation(90, false);
        setMapBearing(0);
        float p = precision;
        // A precision of exactly 0 selects the default margin of one sixteenth of the span.
        if (p == 0) {
            p = 0.0625f;
        }
        // Each side is pushed out by precision times the span. Example: corners (39.0, 116.0) and
        // (40.0, 117.0) with p = 0.0625 give n = p1 = 0.0625, so left 115.9375, top 40.0625, right
        // 117.0625, bottom 38.9375.
        float n = (float) (Latlngt.latitude - Latlngb.latitude) * p;
        float p1 = (float) (Latlngt.longitude - Latlngb.longitude) * p;
        // Coordinates are narrowed to float before being passed to zoomMapByRegion.
        float left = (float) (Latlngb.longitude - p1);
        float top = (float) (Latlngt.latitude + n);
        float right = (float) (Latlngt.longitude + p1);
        float bottom = (float) (Latlngb.latitude - n);

        getCTBMap().zoomMapByRegion(left, top, right, bottom);
    }

    /**
     * 根据所有坐标点计算出范围，并缩放地图到该范围
     *
     * @param Latlngs
     * @param precision 精度
     */
    public void zoomToSpanAndCenter(LatLng[] Latlngs, final float precision) {
        // A null array does nothing. An empty array skips the loop and zooms to a region built
        // from all-zero bounds.
        if (Latlngs != null) {
            double Latlngmax = 0, Latlngmin = 0, Lnglngmax = 0, Lnglngmin = 0;
            for (int i = 0; i < Latlngs.length; i++) {
                // While both minimums are still zero, the current point seeds all four bounds, as
                // the first point does; later points only widen them.
                if (Latlngmin == 0 && Lnglngmin == 0) {
                    Latlngmin = Latlngs[i].latitude;
                    Latlngmax = Latlngmin;
                    Lnglngmin = Latlngs[i].longitude;
                    Lnglngmax = Lnglngmin;
                } else {
                    // Example: (39.9, 116.3), (40.1, 116.5), (39.8, 116.6) give latitudes 39.8 to
                    // 40.1 and longitudes 116.3 to 116.6. A null element throws.
                    if (Latlngmax < Latlngs[i].latitude)
                        Latlngmax = Latlngs[i].latitude;
                    if (Lnglngmax < Latlngs[i].longitude)
                        Lnglngmax = Latlngs[i].longitude;

                    if (Latlngmin > Latlngs[i].latitude)
                        Latlngmin = Latlngs[i].latitude;
                    if (Lnglngmin > Latlngs[i].longitude)
                        Lnglngmin = Latlngs[i].longitude;

                }
            }
            // The minimum and maximum corners are passed as zoomToSpan's lower and upper points,
            // so its margin logic applies to this box.
            zoomToSpan(new LatLng(Latlngmin, Lnglngmin), new LatLng(Latlngmax,
                    Lnglngmax), precision);
        }
    }

    // 监听地图的抽象类

    /**
     * 地图状态改变
     *
     * @param cameraPosition 移动时地图的状态
     */
    public abstract void onMapStatusChange(CameraPosition cameraPosition);

    /**
     * 点击地图
     *
     * @param latlng 点击地图的坐标点
     */
    public abstract void onMapClick(LatLng latlng);

    /**
     * 双击地图
     *
     * @param latlng 点击地图的坐标点
     */
    public abstract void onMapDoubleClick(LatLng latlng);

    /**
     * 点击地图上的点标注
     *
     * @param item 点击的点标注
     */
    public abstract void onOverlayItemClick(MMarker item);

    /**
     * 点击地图上的poi
     *
     * @param poi 点击的poi信息
     */
    public abstract void onClickMapPoi(PoiObject poi);

    /**
     * 长按地图
     *
     * @param latlng 长按地图的坐标点
     */
    public abstract void onMapLongClick(LatLng latlng);

    /**
     * 地图加载完成后执行此方法，此后 {@link #isMapLoaded()} 总会返回true
     */
    public abstract void onMapLoadFinish();

    /**
     * 地图开始第一次移动
     */
    public abstract void onMapMoveFirst();

    /**
     * 地图结束移动
     */
    public abstract void onMapMoveFinish();

    /**
     * 地图相机变化结束后调用此接口
     */
    public abstract void onMapAnimationFinish();

    public void initMapEventPointsConfig(
            List<BDEventConfig> bdEventConfigList
    ) {
        // The list is passed straight to the map without a null or empty check.
        getCTBMap().initMapEventPointsConfig(bdEventConfigList);
    }

    /**
     * 初始化弹框显示配置
     *
     * @param findAngle  航向角范围，如前后视角90度，则findAngle=90
     * @param findDis    自车距离覆盖物锚点的距离， 单位米
     * @param updateTime 更新时间
     * @param imgUrl     当显示有图片时，需要有这个值
     */
    public void initBDFrontEventConfig(
            int findAngle,
            int findDis,
            int updateTime,
            String imgUrl) {
        // All four values are forwarded unchanged; any range checks are left to CTBMap.
        getCTBMap().initBDFrontEventConfig(
                findAngle,
                findDis,
                updateTime,
                imgUrl);
    }
}
