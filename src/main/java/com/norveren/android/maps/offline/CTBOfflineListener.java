package com.norveren.android.maps.offline;

/**
 * Receives offline data events; CTBOfflineMap forwards each callback here only when a listener was
 * given.
 */
public interface CTBOfflineListener {

	/**
	 * 下载、更新进度回调
	 * @param icode	状态码
	 * @param downloadsize 文件大小
	 * @param totalsize	描述文件大小
	 * @param themecls	描述皮肤类型
	 */
	public void onProgressUpdate(int icode, int downloadsize, int totalsize, int themecls);	
	/**
	 * 检测更新回调
	 * @param findNewVersion
	 */
	public void onCheckDataUpdate(boolean findNewVersion);	//检测更新回调
	/**
	 * 检测更新成功
	 */
	public void onUpdateSuccess();	//检测更新成功
}
