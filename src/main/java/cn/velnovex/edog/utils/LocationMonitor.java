/*
 * Registers itself with a Baidu LocationClient that asks for GPS fixes every 1000 ms. setEnabled
 * starts or stops the client, so no fix arrives before setEnabled(true). Each usable fix is
 * written into AppStore twice, as an Android Location and as a GeoPoint in microdegrees.
 */
package cn.velnovex.edog.utils;

import android.content.Context;
import android.location.Location;

import cn.velnovex.edog.common.AppStore;

import com.amap.mapapi.core.GeoPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** While enabled, each fix of the location client becomes the car's position (AppStore). */
public class LocationMonitor implements BDLocationListener {

	private final LocationClient client;

	public LocationMonitor(Context context) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The scan span is in milliseconds: one fix a second.
		option.setScanSpan(1000);
		client = new LocationClient(context, option);
		client.registerLocationListener(this);
	}

	public void setEnabled(boolean enabled) {
		if (enabled) {
			client.start();
		} else {
			client.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation fix) {
		// A failed fix (no signal, no network) carries the placeholder Double.MIN_VALUE.
		if (fix.getLatitude() == Double.MIN_VALUE || fix.getLongitude() == Double.MIN_VALUE) {
			return;
		}
		Location car = new Location("gps");
		car.setLatitude(fix.getLatitude());
		car.setLongitude(fix.getLongitude());
		// Dividing by 3.6 turns km/h into m/s, the unit Location uses: 72 becomes 20.
		car.setSpeed(fix.getSpeed() / 3.6f);
		car.setBearing(fix.getDirection());
		// Stamped with the device clock when the fix arrives.
		car.setTime(System.currentTimeMillis());
		AppStore.setCurrentLocation(car);
		// GeoPoint takes integer microdegrees: 39.908722 becomes 39908722, with the cast cutting
		// off toward zero.
		AppStore.setCurrentPoint(new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)));
	}
}
