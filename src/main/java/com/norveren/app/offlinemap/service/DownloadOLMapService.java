/*
 * Turns download broadcasts into Handler messages for the offline-map screens. onCreate registers
 * a receiver for the download-handle action and onDestroy unregisters it; onBind returns null, so
 * the service is only started, never bound. The receiver resolves each broadcast's city code
 * through the static CityDataProviter map, updates that City's progress fields, and forwards a
 * message whose what comes from the broadcast type or the city status, optionally mirroring
 * progress in a notification.
 */
package com.norveren.app.offlinemap.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import cydelor.group.sharelogin.model.LogController;

import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.CityDataProviter;
import com.norveren.app.offlinemap.view.NotificationController;

public class DownloadOLMapService extends Service {

    private final static String TAG = "DownloadOLMapService";
    private DownloadReceiver mDownloadReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogController.d(TAG, "onCreate");
        super.onCreate();

        registerReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogController.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    private void registerReceiver() {
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter finishMapFilter = new IntentFilter();
        finishMapFilter.addAction("cn.velnovex.edog.offlinemap.downloadhandle");
        this.registerReceiver(mDownloadReceiver, finishMapFilter);
    }

    @Override
    public void onDestroy() {
        LogController.d(TAG, "onDestroy");
        if (mDownloadReceiver != null) {
            this.unregisterReceiver(mDownloadReceiver);
        }
        super.onDestroy();
    }


    private class DownloadReceiver extends BroadcastReceiver {

        private static final String TAG = "DownloadReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            String code = intent.getStringExtra("code");
            // Null when the code is missing or unknown, or when the provider's maps have not been
            // built; types 10001 to 10003 are then ignored, though 10004 and 10005 are still
            // forwarded below.
            City city = CityDataProviter.getCityForCode(code);
            Bundle bundle = new Bundle();
            if (city != null) {
                bundle.putString("code", city.code);
                switch (type) {
                    // Statuses not listed below send nothing; statuses 2 and 5 share message 5,
                    // and 3, 1000010 and 1000020 share message 3.
                    case 10001:
                        // Map the city's download status to the message sent to the handler
                        switch (city.status) {
                            case 1:
                                sendMsg(bundle, 1);
                                break;
                            case 2:
                                sendMsg(bundle, 5);
                                break;
                            case 3:
                                sendMsg(bundle, 3);
                                break;
                            case 4:
                                sendMsg(bundle, 4);
                                break;
                            case 5:
                                sendMsg(bundle, 5);
                                break;
                            case 1000010:
                                sendMsg(bundle, 3);
                                break;
                            case 1000020:
                                sendMsg(bundle, 3);
                                break;
                        }
                        break;
                    case 10002:
                        // The current status goes into the bundle before the progress extras
                        // overwrite ratio, downSize and size, each of which falls to -1 when its
                        // extra is absent.
                        bundle.putInt("beforeStatus", city.status);
                        city.ratio = intent.getIntExtra("ratio", -1);
                        city.downSize = intent.getIntExtra("size", -1);
                        city.size = intent.getIntExtra("serversize", -1);
                        long time = System.currentTimeMillis();
                        time = time / 1000;
                        // Progress messages are throttled to at most one per second, except on completion
                        if (city.ratio == 100) {
                            sendMsg(bundle, 10002);
                        } else if ((time - sendTime) >0) {
                            sendMsg(bundle, 10002);
                            sendTime = time;
                        }
                        if (OLCommonData.isShowNotification) {
                            NotificationController.getInstace(getApplicationContext())
                                    .changeProgress(city);
                            if (city.ratio == 100) {
                                OLCommonData.loadingCity.remove(city);
                            }
                            // Runs after the removal above, so the notification switches to
                            // finished once at most one city remains in loadingCity.
                            if (city.ratio == 100 && OLCommonData.loadingCity.size() <= 1) {
                                NotificationController.getInstace(getApplicationContext())
                                        .changeFinishStauts();
                            }
                        }
                        break;
                    case 10003:
                        sendMsg(bundle, 10003);
                        break;
                }
            }

            // Handled outside the city check, so these two types are forwarded even for an unknown
            // code, with an empty bundle in that case.
            switch (type) {
                case 10004:
                    sendMsg(bundle, 10004);
                    break;
                case 10005:
                    sendMsg(bundle, 10005);
                    break;
            }
        }

        /**
         * Builds a new Message carrying the bundle; if the common Handler is null the message is
         * dropped without notice.
         */
        private void sendMsg(Bundle bundle, int type) {
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            if (OLCommonData.mCommonData.oLHandler != null) {
                OLCommonData.mCommonData.oLHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Seconds timestamp of the last throttled progress message, shared by all cities, so progress
     * for one city can hold back another's within the same second.
     */
    long sendTime = 0;
}
