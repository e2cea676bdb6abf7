/*
 * Shows the update dialog through the current activity's checkUpdate while the stored show count
 * is below AppState.updateInfo's frequency, raising the count by one each time.
 */
package cn.velnovex.edog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.prefs.PrefsStore;

public class UpdateVersionReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppState.currentActivity != null) {
			PrefsStore prefsStore = PrefsStore.getInstance(context);
			// 首先从本地中读取弹出次数
			int updateCount = prefsStore.getInt(
					"update_version_count");
			// AppState.updateInfo must be non-null whenever a current activity is set, because it
			// is dereferenced here without a check.
			if (updateCount < AppState.updateInfo.getFrequency()) {
				// 本地保存次数加1
				PrefsStore.getInstance(context).putInt("update_version_count",
						++updateCount);
				// 提示更新版本
				((BaseActivity) AppState.currentActivity)
						.checkUpdate();
			}
		}
	}
}
