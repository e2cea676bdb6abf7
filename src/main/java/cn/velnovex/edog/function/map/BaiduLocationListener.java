/*
 * Forwards every fix the Baidu location client delivers, unchanged, to
 * HomeActivity.onBaiduLocation, which does all the handling.
 */
package cn.velnovex.edog.function.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** Each fix of the location client goes to the map screen. */
class BaiduLocationListener implements BDLocationListener {
	private final HomeActivity activity;

	BaiduLocationListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		activity.onBaiduLocation(location);
	}
}
