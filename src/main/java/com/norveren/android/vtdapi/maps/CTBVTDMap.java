/*
 * Exposes a native map view to an app. The zoom, angle, point, region, mode and QTI methods each
 * forward to the engine call of the same name, passing this map's handle. Engine callbacks for map
 * loaded, data downloaded and map moved may arrive on other threads, so they are re-posted through
 * a main-looper Handler. As a result, isInitSuccess and the listeners are only touched on the main
 * thread. The lifecycle methods are mostly empty, and onDestroy only raises a flag inherited from
 * the superclass.
 */
package com.norveren.android.vtdapi.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.vtdapi.traffic.CTBQTIErrorCode;
import com.norveren.android.vtdapi.utils.LocationUtil;

public final class CTBVTDMap extends VTDGLMap {
    /**
     * 地图状态监听器
     */
    private OnCTBVTDMapListener mCTBMapListener;

    /**
     * 判断地图是否加载成功
     */
    private boolean isInitSuccess = false;

    /**
     * This Handler is bound to the main looper, so every runnable posted here runs on the UI
     * thread whichever thread posts it. The callbacks below rely on this.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造地图对象
     *
     * @param context activity上下文对象
     */
    public CTBVTDMap(final Context context) {
        super(context);

        // LocationUtil is initialised from a posted task on the main thread instead of inside the
        // constructor body.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationUtil.getInstance(context);
            }
        });
    }

    /**
     * 获取当前地图handle
     *
     * @return vtdHandle
     */
    public long getHandle() {
        // Returns the engine handle held by the superclass, the same value that every wrapper
        // method below passes to the engine.
        return handle;
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 销毁地图
     * <p/>
     * 在activity执行onDestroy时必须调用onDestroy()
     */
    public void onDestroy() {
        // Only sets the inherited isOndestroy flag; nothing is released in this method itself.
        isOndestroy = true;
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
    }

    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

    }

    /**
     * 放大地图的一个级别 Note:有放大的极限，如果超过最大之后，再次调用会忽略
     */
    public void zoomIn() {
        // Calls through super with this map's handle. The limit check described above is left to
        // the engine.
        super.ZoomIn(handle);
    }


    /**
     * 缩小地图的一个级别 Note:方法自己会忽略当地图放到放到不能再小之后，忽略超过最低限度的逻辑
     */
    public void zoomOut() {
        super.ZoomOut(handle);
    }


    /**
     * 获得当前的角
     */
    public int getAngle() {
        return super.GetAngle(handle);
    }

    /**
     * 设置当前的角
     */
    public void setAngle(int nAngle) {
        super.SetAngle(handle, nAngle);
    }

    /**
     * 获得当前屏幕某点所对应的经纬度(基于给定的中心点和当前地图的缩放比)， 这里的 lon, lat为 double 你可以自行确定精度
     */
    public LatLng getMapPt(int x, int y) {
        return super.GetMapPt(handle, x, y);
    }

    /**
     * 设置当前屏幕某点所对应的经纬度(基于给定的中心点和当前地图的缩放比)， 这里的 lon, lat为 double 你可以自行确定精度
     */
    public void setMapPt(int x, int y, double lon, double lat) {
        super.SetMapPt(handle, x, y, lon, lat);
    }

    /**
     * 获得经纬度
     */
    public LatLng getCenterMapPt() {
        return super.GetCenterMapPt(handle);
    }

    /**
     * 设置经纬度
     */
    public void setCenterMapPt(double lon, double lat) {
        super.SetCenterMapPt(handle, lon, lat);
    }

    /**
     * 缩放到给定的最大和最小经纬度值 Note:这里设置完成后，会直接切换地图到最合适的放大级别和中心点， 其中 nBorderWidth 指的是
     * 最左边界，和最右边界预留的距离， 对各自的坐标轴而言
     */
    public void zoomByRect(double dMinLon, double dMinLat, double dMaxLon,
                           double dMaxLat, int nBorderWidth) {
        super.ZoomByRect(handle, dMinLon, dMinLat, dMaxLon, dMaxLat, nBorderWidth);
    }

    /**
     * 获得当前所显示的行政区划代码
     */
    public int getAdminCode() {
        return super.GetAdminCode(handle);
    }

    /**
     * 设置当前所要显示的行政区划 Note:
     * 如果设置新区域成功，地图区域会自动切换到新区域的中心，并适当放大
     */
    public void setAdminCode(int code) {
        super.SetAdminCode(handle, code);
    }

    /**
     * 让地图中心回到上次自动定位的位置，并根据当前的自动定位状态，切换地图成为相关的显示模式 (主要是根据行驶方向与否来切换地图的旋转角)
     */
    public void moveToLocation() {
        super.MoveToLocation(handle);
    }

    /**
     * 获得地图成为显示模式 注意判断地图当前是否处于 2D显示模式
     */
    public boolean isDriveMode() {
        return super.IsDriveMode(handle);
    }

    /**
     * 是否按照车头方向旋转地图的开关
     */
    public void setDriveMode(boolean bFree) {
        super.SetDriveMode(handle, bFree);
    }


    /**
     * 将当前地图关联到给定的QTI分机
     */

    public void SetQTIHandle(long qtiHandle)
    {
        super.SetQTIHandle(handle, qtiHandle);
    }


    /**
     * 返回地图是否加载成功
     *
     * @return boolean true表示地图加载成功，否则加载失败。
     */
    public boolean isMapLoadedSuccess() {
        // Stays false until the task posted by onMapLoaded has run on the main thread.
        return isInitSuccess;
    }

    @Override
    public void onResume() {
        // Defers entirely to the superclass.
        super.onResume();
    }

    /**
     * Empty override: unlike onResume, it does not call super, so the superclass's onPause body is
     * not run.
     */
    @Override
    public void onPause() {
    }

    @Override
    /**
     * 当地图初始化完成后，会被回调
     * <p/>
     * 注意：这里可能会被其他线程调用
     */
    public void onMapLoaded() {
        // Posted rather than run inline, so the flag write and the listener call happen on the
        // main thread, the same as the other callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isInitSuccess = true;
                // The listener is read when the task runs, not when it was posted. A listener set
                // in between therefore still receives the event.
                if (mCTBMapListener != null) {
                    mCTBMapListener.onMapLoaded(CTBVTDMap.this);
                }
            }
        });
    }

    @Override
    protected void onDataDownload(final int errorCode, final int adminCode) {
        // The superclass gets the download result synchronously on the calling thread; only the
        // listener notification is deferred to the main thread. The parameters are final so the
        // Runnable can capture them.
        super.onDataDownload(errorCode, adminCode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCTBMapListener != null) {
                    // The raw int is converted to CTBQTIErrorCode on the main thread just before
                    // delivery.
                    mCTBMapListener.onDataDownLoad(CTBQTIErrorCode.valueOf(errorCode), adminCode);
                }
            }
        });
    }

    @Override
    public void onMapMove() {
        // A single posted task notifies both listeners in a fixed order, the map-move listener
        // first and then the drive-mode listener. Each one is skipped when null.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCTBMapListener != null) {
                    mCTBMapListener.onMapMoveFinish(CTBVTDMap.this);
                }
                if (mDriveModeChangeListener != null) {
                    mDriveModeChangeListener.onDriveModeChange();
                }
            }
        });
    }

    /**
     * 设置地图回调函数
     *
     * @param listener 地图回调函数
     */
    public void setOnCTBMapListener(OnCTBVTDMapListener listener) {
        // Replaces any earlier listener. Passing null stops the loaded, move and download
        // notifications.
        this.mCTBMapListener = listener;
    }

    /**
     * 切换模式回调接口(3D/2D)
     */
    private OnDriveModeChangeListener mDriveModeChangeListener;

    /**
     * Package-private, so only classes in this package can register for drive-mode changes. A
     * later call replaces the earlier listener.
     */
    void setOnDriveModeChangeListener(
            OnDriveModeChangeListener driveModeChangeListener) {
        mDriveModeChangeListener = driveModeChangeListener;
    }

    /**
     * 描述:地图初次加载模式变化接口
     */
    public interface OnDriveModeChangeListener {

        /**
         * 地图模式变化
         */
        public void onDriveModeChange();
    }
}
