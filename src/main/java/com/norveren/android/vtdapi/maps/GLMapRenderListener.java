package com.norveren.android.vtdapi.maps;

import com.norveren.android.maps.model.LatLng;

/**
 * 定义CTB地图加载监听器
 */
public interface GLMapRenderListener {

	/**
	 * 当地图初始化完成后，会被回调
	 * 
	 * 注意：这里可能会被其他线程调用
	 */
	public void onMapLoaded();
		
	/**
	 * 当地图被点击时，会被回调
	 * @param point 地理位置
	 */
	public void onMapClick(LatLng point);
	
	/**
	 * 当地图被长按时，会被回调
	 * @param point 地理位置
	 */
	public void onMapLongClick(LatLng point);
	
	/**
	 * 当地图被点击时，会被回调
	 * @param id 地图当前对象的id
	 * @return true 消耗该点击事件 false 事件继续传递
	 */
	public boolean onOverlayClick(long id);
	
	/**
	 * 地图移动改变回调函数
	 * 
	 * @param target
	 *            地图移动结束后的坐标点
	 * @param bearing
	 *            方向,
	 *            角度,从正北开始,顺时针旋转, 北0度,东90度,南180度,西270度(除去0度， 大于360度为到达目标后还需要旋转的角度)
	 * @param tilt
	 *            俯视角度 0~60度
	 * @param zoom
	 *            地图缩放级别
	 */
	public void onCameraChange(LatLng target, float bearing, float tilt,
			float zoom);

	/**
	 * 地图移动结束回调函数
	 */
	public void onCameraChangeFinish();

}
