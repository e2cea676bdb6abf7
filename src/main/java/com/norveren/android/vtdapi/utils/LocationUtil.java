/*
 * Process-wide singleton that subscribes to GPS and network location updates on the main thread
 * and forwards each fix to the engine through CTBManager.OnLocationChanged. The first getInstance
 * call registers the providers; later calls return the same object, whatever Context they pass.
 */
package com.norveren.android.vtdapi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.norveren.android.vtdapi.CTBManager;

/**
 * 路况图的定位：单例，注册系统定位，并把每次定位交给引擎（CTBManager.OnLocationChanged，经度在前）
 */
public class LocationUtil implements LocationListener {

	private static LocationUtil instance;

	private LocationManager locationManager;

	private LocationUtil(Context context) {
		// Taken through the application context, so the long-lived singleton is not tied to the
		// calling Activity.
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			try {
				// Only providers the device has are requested, every 1000 ms with no minimum
				// distance; a missing permission skips that provider, and the next one is still
				// tried.
				if (locationManager.getAllProviders().contains(provider)) {
					locationManager.requestLocationUpdates(provider, 1000, 0, this,
							Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		// Longitude comes first, then latitude; speed is in m/s, bearing in degrees, accuracy in
		// metres and time in ms since the epoch, as Location reports them.
		CTBManager.OnLocationChanged(location.getLongitude(), location.getLatitude(),
				location.getAltitude(), location.getSpeed(), location.getBearing(),
				location.getAccuracy(), location.getTime(), true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
