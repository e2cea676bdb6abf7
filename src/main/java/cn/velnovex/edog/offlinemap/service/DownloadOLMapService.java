/*
 * Once started, registers a DownloadHandleReceiver for the same action string that
 * CityItemView.sendDownloadBroadcast sends, and unregisters it on destroy. onBind returns null, so
 * the service cannot be bound and works only through start calls.
 */
package cn.velnovex.edog.offlinemap.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.velnovex.edog.util.DebugLog;

/**
 * 下载地图service
 */
public class DownloadOLMapService extends Service {

	private DownloadHandleReceiver receiver;

	@Override
	public void onCreate() {
		DebugLog.log("DownloadOLMapService", "onCreate");

		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		DebugLog.log("DownloadOLMapService", "onStart");
		registerDownloadReceiver();
		super.onStart(intent, startId);
	}

	private void registerDownloadReceiver() {
		// onStart runs on every start request, so this guard keeps a single receiver registered.
		if (receiver != null) {
			return;
		}
		receiver = new DownloadHandleReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velnovex.edog.offlinemap.downloadhandle");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		DebugLog.log("DownloadOLMapService", "onDestroy");
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
