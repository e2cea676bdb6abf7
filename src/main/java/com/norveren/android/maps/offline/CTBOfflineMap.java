/*
 * Wraps a native offline map data engine. Each public action forwards to one native method, and
 * the three on* methods pass progress, update check and update results to the listener given at
 * construction, dropping them when that listener is null. The constructor initialises the native
 * side first, so that step precedes any other call on the object. Province data reaches Java only
 * through the provinceList field, which getProvinceList asks the native side to refresh before
 * returning it.
 */
package com.norveren.android.maps.offline;

public class CTBOfflineMap {
	/**
	 * Java code here never assigns this beyond the initial null, so getProvinceList returns
	 * whatever the native call left in it, or null if nothing was set.
	 */
	private CityItem[] provinceList = null;
	private CTBOfflineListener offlineListener = null;
	
	public CTBOfflineMap(CTBOfflineListener listener) {
		nativeOfflineInit();
		
		// The listener is stored only after nativeOfflineInit returns, so any on* method reached
		// during that call finds no listener and drops the event.
		offlineListener = listener;
	}
	
	public CityItem[] getProvinceList() {
		// the native layer fills provinceList
		nativeGetCityList();
		return provinceList;
	}
	
	public void startDownLoadCity(int citycode) {
		nativeDownLoadCity(citycode);
	}
	
	public void startDownLoadProvince(int citycode) {
		nativeDownLoadProvince(citycode);
	}
	
	public long startDownLoadNation() {
		return nativeDownLoadNation();
	}
	
	public void stop() {
		nativeStopDownLoad();
	}
	
	public void stop(int citycode) {
		nativeStopDownLoadCity(citycode);
	}
	
	public void delete() {
		nativeDeleteData();
	}
	
	public void deleteCity(int citycode) {
		nativeDeleteCity(citycode);
	}
	
	public void checkUpdate() {
		nativeCheckUpdate();
	}
	
	public void updateData(boolean bDeleteData) {
		nativeUpdateData(bDeleteData);
	}
	
	//下载、更新进度回调
	public void onProgressUpdate(int icode, int downloadsize, int totalsize, int themecls) {
		if (offlineListener != null) {
			offlineListener.onProgressUpdate(icode, downloadsize, totalsize, themecls);
		}
	}
	
	//检测更新回调
	public void onCheckDataUpdate(boolean findNewVersion) {
		if (offlineListener != null) {
			offlineListener.onCheckDataUpdate(findNewVersion);
		}
	}
	//检测更新成功
	public void onUpdateSuccess() {
		if (offlineListener != null) {
			offlineListener.onUpdateSuccess();
		}
	}
	
	native void nativeOfflineInit();
	native void nativeGetCityList();
	native void nativeDownLoadCity(int citycode);
	native void nativeDownLoadProvince(int citycode);
	native long nativeDownLoadNation();
	native void nativeStopDownLoad();
	native void nativeStopDownLoadCity(int citycode);
	native void nativeDeleteData();
	native void nativeDeleteCity(int citycode);
	native void nativeCheckUpdate();
	native void nativeUpdateData(boolean bDeleteData);
}
