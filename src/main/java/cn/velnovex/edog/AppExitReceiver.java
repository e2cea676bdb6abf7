/*
 * Forwards the app-exit broadcast to App.manager.exitApp and ignores any other action sent to this
 * receiver.
 */
package cn.velnovex.edog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppExitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("cn.velnovex.edog.ACTION_APP_EXIT".equals(action)) {
			App.manager.exitApp();
		}
	}
}
