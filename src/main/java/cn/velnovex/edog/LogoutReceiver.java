/*
 * Turns the broadcast into a posted logout: the receiver does no work itself and only queues the
 * page's logoutTask on its UI handler.
 */
package cn.velnovex.edog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** cn.velnovex.ACTION_LOGOUT heard by CameraPerferences: the sign-out runs on its UI thread. */
class LogoutReceiver extends BroadcastReceiver {
	private final CameraPerferences page;

	LogoutReceiver(CameraPerferences page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		page.uiHandler.post(page.logoutTask);
	}
}
