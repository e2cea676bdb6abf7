package com.norveren.android.navi;

/**
 * 导航过程中事件监听器
 * 
 * 
 */
public interface CTBOnGetJamResultListener {


	/**
	 * 获取拥堵路径通知
	 * 
	 * @param jamDistance
	 *            拥堵距离
	 * @param jamTime
	 *            拥堵时间
	 */
	public void onGetJamResult(int jamDistance, int jamTime);
}
