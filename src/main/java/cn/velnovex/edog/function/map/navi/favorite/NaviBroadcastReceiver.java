/*
 * Navigation-state receiver that passes every route state, success included, to
 * FavoritesActivity.showRouteError, which alone decides what to show.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.content.Context;

import cn.velnovex.edog.common.NaviStateReceiver;

/** The outcome of a route to a favourite. */
class NaviBroadcastReceiver extends NaviStateReceiver {
	private final FavoritesActivity activity;

	NaviBroadcastReceiver(Context context, FavoritesActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onRouteState(int state) {
		activity.showRouteError(state);
	}
}
