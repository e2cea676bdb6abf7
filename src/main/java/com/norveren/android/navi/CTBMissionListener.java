package com.norveren.android.navi;

/**
 * 任务回调接口类
 */
public interface CTBMissionListener {
	
	/**
	 * 获取当前任务linkID回调
	 * @param linkid 当前任务的路索引
	 */
	public void onGetMissionLinkID(int linkid);
	
}
