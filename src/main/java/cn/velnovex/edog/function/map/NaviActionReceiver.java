/*
 * Navigation-state receiver that passes every route state to the map screen; for state 1 with a
 * known destination, it also records that destination in AppStore's history.
 */
package cn.velnovex.edog.function.map;

import android.content.Context;

import cn.velnovex.edog.App;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.NaviStateReceiver;
import cn.velnovex.edog.maps.model.MapPoint;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

/** A route request's outcome reaches the map screen; a planned route's destination goes into the history. */
class NaviActionReceiver extends NaviStateReceiver {
	private final HomeActivity activity;

	NaviActionReceiver(Context context, HomeActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onRouteState(int state) {
		// The screen is told first, for every state, before any history check runs.
		activity.onRouteCalculated(state);
		MapPoint dest = App.getNaviManager().getDestLL();
		if (state == 1 && dest != null) {
			String address = App.getNaviManager().getDestAddress();
			// Each entry gets a fresh id from App.newPoiId and the destination's E6 integers
			// unchanged; a null address is stored as an empty string.
			AppStore.addHistory(new PoiItem(App.newPoiId(), new GeoPoint(dest.getLatitudeE6(), dest.getLongitudeE6()),
					App.getNaviManager().getDestName(), address == null ? "" : address));
		}
	}
}
