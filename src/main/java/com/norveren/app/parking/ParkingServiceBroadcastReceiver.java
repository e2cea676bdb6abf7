/*
 * Turns the two parking alarm broadcasts into status-bar notifications. onReceive checks the
 * action against the two alarm constants and passes the matching message to
 * showParkingInfoNotification. That method builds a notification whose sound depends on the
 * message, then attaches a PendingIntent from getIntent that opens the splash screen.
 * ParkingToWhereActivity cancels both alarms using intents aimed at this receiver class with these
 * same actions.
 */
package com.norveren.app.parking;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.velnovex.edog.R;

import com.norveren.app.SplashScreenActivity;

import java.util.List;

public class ParkingServiceBroadcastReceiver extends BroadcastReceiver {	
	
	public final static String INTENT_ACTION_ALARMSERVICE_FIFTEEN = "INTENT_ACTION_ALARMSERVICE_FIFTEEN";
	public final static String INTENT_ACTION_ALARMSERVICE = "INTENT_ACTION_ALARMSERVICE";
	
	/**
	 * Action placed on the activity intent built by getIntent, kept distinct from the two alarm
	 * actions.
	 */
	public final static String INTENT_ACTION_PARKING_SERVICE = "INTENT_ACTION_PARKING_SERVICE";


	@Override
	public void onReceive(Context context, final Intent intent) {
		String action = intent.getAction();
		Log.d("ParkingServiceBroadcastReceiver", "收到一个闹钟定时器发来的广播  action=" + action);
		// Any other action, or a null one, falls through both equals checks and shows nothing.
		if (INTENT_ACTION_ALARMSERVICE.equals(action)) {
			showParkingInfoNotification(context, "您设定的停车时间到了");
		} else if (INTENT_ACTION_ALARMSERVICE_FIFTEEN.equals(action)) {
			showParkingInfoNotification(context, "距您设置的停车时间还有15分钟，可以准备取车啦!");
		}
	}
	private void showParkingInfoNotification(final Context context, String content) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = content.toString();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The sound is chosen from the message text: the fifteen-minute warning uses the system
		// default sound, and any other text plays the bundled raw alarm through an
		// android.resource URI built from the package name and resource id.
		if(content.contains("15分钟")){
			notification.defaults = Notification.DEFAULT_SOUND;
		}else{
			notification.sound = Uri.parse("android.resource://" + context.getPackageName()
					+ "/" + R.raw.alarm_music );
		}
		// The pattern is wait 0 ms, vibrate 300 ms, pause 500 ms, vibrate 700 ms.
		notification.vibrate = new long[] { 0L, 300L, 500L, 700L };
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
		// and only update its contents.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context,"车托帮" ,content.toString() ,contentIntent);
		
		// Both alarms post under the fixed id 0, so a later notification replaces an earlier one
		// that is still shown.
		mNotificationManager.notify(0, notification);
	}
	
	
    private Intent getIntent(final Context context) {
      
        Intent mainIntent= new Intent();
        mainIntent.setClass(context, SplashScreenActivity.class);
        // With CLEAR_TOP, if the splash screen is already in the task, the activities above it are
        // finished instead of stacking a new copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果已经打开了，把它关闭了
  		mainIntent.setAction(INTENT_ACTION_PARKING_SERVICE);
        return mainIntent;
    }
    
    private boolean getAppIsLive(final Context context) {
		boolean isAppRunning = false;
		String appPackageName = "cn.velnovex.edog";


		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningTaskInfo info = list.get(i);
				String actName_top = info.topActivity.getPackageName(); // 要判断哪个app在前台时的判断条件
				if (actName_top.equalsIgnoreCase(appPackageName)) {	
					isAppRunning = true;					
					break;
				}		

			}
		}
		return isAppRunning;
	}
    
    
}
