/*
 * A singleton that turns a reverse-geocoded address into a PoiItem. The callback fires once, from
 * GeoCoder's callback, with either the place or null.
 */
package cn.velnovex.edog.search;

import cn.velnovex.edog.App;
import cn.velnovex.edog.geo.GeoCoder;
import cn.velnovex.edog.service.callback.AddressCallback;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

/** What lies at a position of the map: a place named by its address. */
public class GeoSearch {

	/** The place found, or null when the position has no address. */
	public interface Callback {
		void onPlaceFound(PoiItem place);
	}

	private static final GeoSearch instance = new GeoSearch();

	public static GeoSearch getInstance() {
		return instance;
	}

	public void search(final double latitude, final double longitude, final Callback callback) {
		// reverseGeocode takes longitude first, so the arguments are swapped here.
		GeoCoder.getInstance().reverseGeocode(longitude, latitude, new AddressCallback() {
			@Override
			public void onSuccess(String address) {
				// GeoPoint takes millionths of a degree, so latitude 31.5 becomes 31500000, and
				// the cast drops any fraction. The address serves as both title and snippet.
				callback.onPlaceFound(new PoiItem(App.newPoiId(), new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6)), address, address));
			}

			@Override
			public void onFailure() {
				callback.onPlaceFound(null);
			}
		});
	}
}
