/*
 * Allows no binding, since onBind returns null, and stops each start at once. START_NOT_STICKY
 * keeps the system from restarting it after it is killed.
 */
package cn.velnovex.edog.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BaseService after a handshake. In the main app the phone's contacts are read only on
 * demand, when the user looks for friends among them (cydelor.group.fragment.AddfriendNumberFragment);
 * nothing is uploaded in the background, so this service only ends itself.
 */
public class UploadPhoneNumberService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops the service only when this is its latest start.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
