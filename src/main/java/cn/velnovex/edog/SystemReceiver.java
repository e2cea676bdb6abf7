/*
 * Splits broadcasts by action: the exit action finishes the activity, and every other action goes
 * unchanged to handlePushIntent.
 */
package cn.velnovex.edog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * What BaseActivity hears from the rest of the app: an exit closes the screen; a failed
 * handshake, a bound push channel and a push message go to the screen's handlePushIntent.
 */
public class SystemReceiver extends BroadcastReceiver {
	private final BaseActivity activity;

	public SystemReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant is the receiver of equals, so a null action goes to handlePushIntent
		// instead of throwing.
		if ("cn.velnovex.deog.system_exit".equals(intent.getAction())) {
			activity.finish();
		} else {
			activity.handlePushIntent(intent);
		}
	}
}
