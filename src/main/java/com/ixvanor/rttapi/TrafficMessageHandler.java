/*
 * Passes each traffic result posted with what 0 to the shared front-traffic listener, and drops it
 * when no listener is set or the payload is null.
 */
package com.ixvanor.rttapi;

import android.os.Handler;
import android.os.Message;

class TrafficMessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 0: {
                if (TrafficThread.ftListener != null) {
                    if (msg.obj != null) {
                        TrafficThread.ftListener.onReceiveMessage((TrafficInfo) msg.obj);
                    }
                }
                break;
            }
        }
    }
    
}
