package com.norveren.android.maps;

import android.location.Location;

/**
 * 与CTBMap配合使用的位置源，可以用于向地图提供定位数据。
 */
public interface LocationSource {

	/**
	 * 激活定位，传入用于接收位置数据的监听器。
	 * 
	 * @param onLocationChangedListener
	 *            用于发送位置数据的监听器
	 */
	public void activate(OnLocationChangedListener onLocationChangedListener);

	/**
	 * 停用定位。
	 */
	public void deactivate();

	/**
	 * 位置数据变化时的监听器。
	 */
	public interface OnLocationChangedListener {
		/**
		 * 在位置数据变化时将会执行该方法。
		 * 
		 * @param location
		 *            位置数据
		 * @param isUserLocation
		 *            是否是用户位置变化的标志位
		 */
		void onLocationChanged(Location location, boolean isUserLocation);
	}
}
