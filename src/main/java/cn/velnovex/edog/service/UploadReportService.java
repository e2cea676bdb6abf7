/*
 * Allows no binding, since onBind returns null, and ends each start at once. START_NOT_STICKY
 * means the system does not restart it.
 */
package cn.velnovex.edog.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BaseService after a handshake. In the main app reports are sent when they are made
 * (com.norveren.app.main.ReportEventActivity) and the position by the map's track upload, so there
 * is nothing left to upload here and this service only ends itself.
 */
public class UploadReportService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops only when startId is the latest start the service received.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
