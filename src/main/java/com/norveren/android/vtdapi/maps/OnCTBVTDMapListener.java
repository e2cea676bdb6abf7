package com.norveren.android.vtdapi.maps;

import com.norveren.android.vtdapi.traffic.CTBQTIErrorCode;

/**
 * 地图加载监听器
 */
public interface OnCTBVTDMapListener {
	/**
	 * 地图已加载完成
	 * 
	 * @param ctbMap
	 */
	public void onMapLoaded(CTBVTDMap ctbMap);


	/**
	 * 地图移动结束完成
	 * 
	 * @param vtdMap
	 */
	public void onMapMoveFinish(CTBVTDMap vtdMap);

	/**
	 * 数据更新通知
	 * 
	 * @param errorCode
	 * @param adminCode
	 */
	public void onDataDownLoad(CTBQTIErrorCode errorCode, int adminCode);
}
