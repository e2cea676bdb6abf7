/*
 * Accepts broadcasts but ignores them, since onReceive has an empty body.
 */
package cn.velnovex.edog.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 常用地点同步接收器
 */
public class SyncFavoriteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
