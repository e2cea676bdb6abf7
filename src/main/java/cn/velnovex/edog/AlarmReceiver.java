/*
 * Handles an alarm broadcast by counting deliveries in private preferences. On each of the first
 * three it posts an auto-cancelling notification that opens the splash screen, then reports the
 * alarm to App.manager. After that it only reports that the limit was reached.
 */
package cn.velnovex.edog;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.norveren.app.SplashScreenActivity;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences("alarm_receiver", Context.MODE_PRIVATE);
		int alarmTimes = sp.getInt("alarm_times", 0);
		// The count goes 0→1, 1→2 and 2→3 on the first three alarms; from the fourth on, the
		// stored 3 exceeds 2, so nothing is posted or stored.
		if (alarmTimes > 2) {
			App.manager.onAlarmLimitReached();
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("alarm_times", ++alarmTimes);
		// commit writes synchronously, so the new count is saved before the notification goes out.
		editor.commit();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationManager notificationMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(context, SplashScreenActivity.class);
			PendingIntent p = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentIntent(p);
			builder.setSmallIcon(R.drawable.ic_notification);
			builder.setContentTitle(context.getString(R.string.app_name));
			builder.setContentText(context.getString(R.string.start_service));
			builder.setAutoCancel(true);
			notificationMgr.notify(45, builder.build());
		}
		App.manager.onAlarm();
	}
}
