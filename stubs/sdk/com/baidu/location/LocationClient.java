/** Stand-in for the Baidu location SDK's LocationClient: a device. It takes its fixes from the
 * platform LocationManager (GPS, and the network provider) and hands each one, as a BDLocation, to
 * the registered listeners on the main thread; when the option asks for an address (addrType
 * "all"), with the city and address the geocoder web API gives. The last known fix is handed over
 * at start. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.search.WebSearch;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationClient {

	private final LocationManager locationManager;
	private LocationClientOption option;
	private BDLocation last;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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
	};

	public LocationClient(Context context, LocationClientOption option) {
		this.locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		this.option = option != null ? option : new LocationClientOption();
	}

	public LocationClient(Context context) {
		this(context, null);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	/** The last fix handed to the listeners, null before the first. */
	public BDLocation getLastKnownLocation() {
		return last;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started || locationManager == null) {
			return;
		}
		started = true;
		Location last = null;
		for (String provider : providers()) {
			try {
				// The scan span becomes the minimum time between platform updates. So 0 (the
				// default), or any span under 1000 ms, keeps giving fixes here. In the SDK, a span
				// under 1000 ms locates only once.
				locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
						deviceListener, Looper.getMainLooper());
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// no location permission: no fixes
			} catch (IllegalArgumentException e) {
				// provider absent on this device
			}
		}
		if (last != null) {
			final Location first = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(first);
				}
			});
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		if (locationManager != null) {
			locationManager.removeUpdates(deviceListener);
		}
	}

	private List<String> providers() {
		List<String> list = new ArrayList<String>();
		if (option.openGps) {
			list.add(LocationManager.GPS_PROVIDER);
		}
		list.add(LocationManager.NETWORK_PROVIDER);
		return list;
	}

	private void deliver(Location location) {
		if (!started || location == null) {
			return;
		}
		BDLocation bd = new BDLocation();
		// The platform's WGS84 coordinates are copied unchanged, and option.coorType is never
		// read. The SDK instead converts each fix to the requested type (gcj02 by default).
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		if (location.hasAltitude()) {
			bd.setAltitude(location.getAltitude());
		}
		bd.setSpeed(location.getSpeed() * 3.6f);
		bd.setDirection(location.getBearing());
		bd.setRadius(location.getAccuracy());
		bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(location.getTime())));
		bd.setSatelliteNumber(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));
		if ("all".equals(option.addrType)) {
			// asked for an address: the fix comes with its city and address, as the geocoder web
			// API (the local server's copy of Baidu's) gives them
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("location", bd.getLatitude() + "," + bd.getLongitude());
			params.put("output", "json");
			JSONObject json = WebSearch.getNow("http://api.map.baidu.com/geocoder/v2/", params);
			JSONObject result = json == null ? null : json.optJSONObject("result");
			JSONObject place = result == null ? null : result.optJSONObject("addressComponent");
			bd.setAddress(place == null ? null : place.optString("city", ""),
					result == null ? null : result.optString("formatted_address", ""));
		}
		last = bd;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bd);
		}
	}
}
