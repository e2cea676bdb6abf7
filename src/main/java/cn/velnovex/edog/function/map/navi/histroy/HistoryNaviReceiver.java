/*
 * Navigation-state receiver that forwards every route state code, unchanged, to
 * DestHistoryActivity.showRouteError.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.content.Context;

import cn.velnovex.edog.common.NaviStateReceiver;

/** The outcome of a route to a destination of the history. */
class HistoryNaviReceiver extends NaviStateReceiver {
	private final DestHistoryActivity activity;

	HistoryNaviReceiver(Context context, DestHistoryActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onRouteState(int state) {
		activity.showRouteError(state);
	}
}
