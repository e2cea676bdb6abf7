package com.norveren.android.vtdapi;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.vtdapi.maps.VTDGLMap;

/**
 * Static bridge to the native map engine. Every method takes vtdId, the handle returned by Create,
 * and it should be used only between Create and Release. Coordinate setters take longitude before
 * latitude, while getters return a LatLng. The notes below give the ranges: zoom levels 12 to 18,
 * zoom scale 0.85 to 1.0. SetZoomLevel picks a fitting level for any other value, and ZoomIn and
 * ZoomOut are ignored at the limits. SetScreenSize takes logical pixels, not physical ones.
 */
public class VTDMod
{
	/**
	 * 获得当前设置的缩放级别, 只能是本SDK所支持的那些有限的放大级别
	 * nLevel 12-18
	 */
	public native static int GetZoomLevel(long vtdId);

	/**
	 * 设置当前的缩放级别 Note: 这里，如果传入的是非本SDK有效的缩放级别，引擎会自动根据当前设置的缩放级别，选择尽量适合的级别
	 */
	public native static void SetZoomLevel(long vtdId, int nLevel);

	/**
	 * 获得当前的缩放比 例， 改比例在0.85-1.0之间
	 */
	public native static float GetZoomScale(long vtdId);

	/**
	 * 设置当前的缩放比 例， 改比例在0.85-1.0之间
	 */
	public native static void SetZoomScale(long vtdId, float fScale);

	/**
	 * 获得当前的角
	 */
	public native static int GetAngle(long vtdId);

	/**
	 * 设置当前的角
	 */
	public native static void SetAngle(long vtdId, int nAngle);

	/**
	 * 获得当前屏幕某点所对应的经纬度(基于给定的中心点和当前地图的缩放比)， 这里的 lon, lat为 double 你可以自行确定精度
	 */
	public native static LatLng GetMapPt(long vtdId, int x, int y);

	/**
	 * 设置当前设置经纬度(基于给定的中心点和当前地图的缩放比)， 所对应的屏幕上那个点， 这里的 lon, lat为 double 你可以自行确定精度
	 */
	public native static void SetMapPt(long vtdId, int x, int y, double lon,
			double lat);

	/**
	 * 获得经纬度
	 */
	public native static LatLng GetCenterMapPt(long vtdId);

	/**
	 * 设置经纬度
	 */
	public native static void SetCenterMapPt(long vtdId, double lon, double lat);

	/**
	 * 缩放到给定的最大和最小经纬度值 Note:这里设置完成后，会直接切换地图到最合适的放大级别和中心点， 其中 nBorderWidth 指的是
	 * 最左边界，和最右边界预留的距离， 对各自的坐标轴而言
	 */
	public native static void ZoomByRect(long vtdId, double dMinLon,
			double dMinLat, double dMaxLon, double dMaxLat, int nBorderWidth);

	/**
	 * 获得当前所显示的行政区划代码
	 */
	public native static int GetAdminCode(long vtdId);

	/**
	 * 设置当前所要显示的行政区划 Note:
	 * 如果设置新区域成功，地图区域会自动切换到新区域的中心，并适当放大
	 */
	public native static void SetAdminCode(long vtdId, int code);

	/**
	 * 让地图中心回到上次自动定位的位置，并根据当前的自动定位状态，切换地图成为相关的显示模式 (主要是根据行驶方向与否来切换地图的旋转角)
	 */
	public native static void MoveToLocation(long vtdId);

	/**
	 * 获得地图成为显示模式 注意判断地图当前是否处于 2D显示模式
	 */
	public native static boolean IsDriveMode(long vtdId);

	/**
	 * 是否按照车头方向旋转地图的开关
	 */
	public native static void SetDriveMode(long vtdId, boolean bFree);

	/**
	 *  关联QTI启动异步申请数据 Note:这里企图关联QTI分机 你可以每个线程使用一个或者多个分机，也可以一个线程
	 * 使用一个或多个分机，这些取决于你的具体需求
	 */
	public native static void SetQTIHandle(long vtdId, long qtiHandle);

	/**
	 * 放大地图的一个级别 Note:有放大的极限，如果超过最大之后，再次调用会忽略
	 */
	public native static void ZoomIn(long vtdId);

	/**
	 * 缩小地图的一个级别 Note:方法自己会忽略当地图放到放到不能再小之后，忽略超过最低限度的逻辑
	 */
	public native static void ZoomOut(long vtdId);


	/**
	 * 设置屏幕大小
	 * 注意这里传入的是逻辑像素尺寸，而非物理像素
	 */
	public native static void SetScreenSize(long vtdId, int nWidth, int nHeight,
			double nScreenScale);
	
	/**
	 * Create map handle
	 * 
	 * @param eglView map view
	 * @param screenWidth
	 * @param screenHeight
	 * 
	 * @return vtdHandle
	 */
	public native static long Create(VTDGLMap eglView, int screenWidth, int screenHeight,double screenScale, boolean isCameraLock);
	
	/**
	 * Release map handle
	 * @param vtdId vtdHandle
	 */
	public native static void Release(long vtdId);
	
	/**
	 * force render to immediately draw Map
	 * @param vtdId vtdHandle
	 */
	public native static void ForceRender(long vtdId);

	/**
	 * Render Map
	 * @param vtdId vtdHandle
	 */
	public native static void Render(long vtdId);

}
