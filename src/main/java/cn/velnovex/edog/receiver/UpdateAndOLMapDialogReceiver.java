/*
 * On each broadcast, marks AppState.updateChecked and then picks either the update dialog or the
 * offline-map prompt. The update dialog wins while the stored show count is below the update's
 * frequency. Otherwise, and also when there is no update info or no current activity, the
 * offline-map prompt is shown, but only if AppState.promptContext is set.
 */
package cn.velnovex.edog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cn.velnovex.edog.offlinemap.OfflineMapPrompt;

public class UpdateAndOLMapDialogReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppState.updateChecked = true;
		DebugLog.log("thh", "================UpdateAndOLMapDialogReceiver");
		// 有版本更新时，优先显示更新对话框
		if (AppState.updateInfo != null && AppState.currentActivity != null) {
			DebugLog.log("thh", "================UpdateAndOLMapDialogReceiver if");
			PrefsStore prefsStore = PrefsStore.getInstance(App.appContext);
			// 首先从本地中读取弹出次数
			int count = prefsStore.getInt("update_version_count");
			DebugLog.log("thh", "================UpdateAndOLMapDialogReceiver if" + " updateCount:" + count + "-----updateInfo.getFrequency:" + AppState.updateInfo.getFrequency());
			if (count < AppState.updateInfo.getFrequency()) {
				// The count is raised only when getConstraint is 0. For example, with frequency 3
				// a stored count of 2 becomes 3, so the next broadcast falls through to the
				// offline-map prompt. Any other constraint leaves the count alone, so the update
				// dialog keeps showing.
				if (AppState.updateInfo.getConstraint() == 0) {
					// 本地保存次数加1
					PrefsStore.getInstance(App.appContext).putInt("update_version_count", ++count);
				}
				// 提示更新版本
				((BaseActivity) AppState.currentActivity).checkUpdate();
			} else {
				// 更新弹出次数达到上限后，提示离线地图
				if (AppState.promptContext != null) {
					OfflineMapPrompt prompt = OfflineMapPrompt.create(
							AppState.promptContext, AppState.promptData);
					prompt.show();
				}
			}
		} else {
			DebugLog.log("thh", "================UpdateAndOLMapDialogReceiver else");
			// 提示离线地图
			if (AppState.promptContext != null) {
				OfflineMapPrompt prompt = OfflineMapPrompt.create(
						AppState.promptContext, AppState.promptData);
				prompt.show();
			}
		}
	}

}
