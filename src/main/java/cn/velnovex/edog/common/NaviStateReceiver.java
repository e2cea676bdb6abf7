/*
 * Turns one broadcast into one int call. A subclass implements onRouteState. The owner calls
 * register with the action to hear and unregister when done. Each matching intent's routestate
 * extra then reaches onRouteState.
 */
package cn.velnovex.edog.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the outcome of a route request ("com.autonavi.action.INTENT_ACTION_NAVI", which the map
 * screen sends with "routestate": 1 planned, 2 to 11 why not) while its screen is there.
 */
public abstract class NaviStateReceiver extends BroadcastReceiver {

	private final Context context;

	protected NaviStateReceiver(Context context) {
		this.context = context;
	}

	public void register(String action) {
		context.registerReceiver(this, new IntentFilter(action));
	}

	/**
	 * Only call this after register; Android throws IllegalArgumentException for a receiver it
	 * does not hold.
	 */
	public void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		// An intent without the extra yields 0, which is neither planned nor one of the reasons.
		onRouteState(intent.getIntExtra("routestate", 0));
	}

	protected abstract void onRouteState(int state);
}
