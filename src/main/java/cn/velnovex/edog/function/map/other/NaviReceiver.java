/*
 * Binds the common NaviStateReceiver to PoiDetailActivity: each route state it receives is passed
 * unchanged to the activity's showRouteError.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;

import cn.velnovex.edog.common.NaviStateReceiver;

/** The outcome of a route to the place. */
class NaviReceiver extends NaviStateReceiver {
	private final PoiDetailActivity activity;

	NaviReceiver(Context context, PoiDetailActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onRouteState(int state) {
		activity.showRouteError(state);
	}
}
