/*
 * Watches power and battery broadcasts for MapMainActivity and, while the app runs in the
 * background, schedules a notice followed by a GPS stop. One instance, created by getInstance,
 * registers a power receiver and a battery receiver, which destroy unregisters.
 * onAppRunningInBackground may speak a prompt, then calls startGpsNoticeAlarm, which posts a
 * notification after 14 minutes and a minute later stops the location client if the app is still
 * in the background and the alarm still registered. onAppRunningAtFront cancels the timer and
 * restarts the location client. While power is connected no alarm is scheduled, and a low battery
 * level in the background posts a notice and exits the app.
 */
package com.norveren.app.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.ResultActivity;
import cn.velnovex.edog.maps.commons.AbsNotification;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class GPSNoticeHelper {

	/**
	 * Set only by startGpsNoticeAlarm and cancelled and cleared by stopGpsNotice.
	 */
	private Timer timer;
	private GpsNoticeHelperReciever reciever;
	/**
	 * Prevents scheduling twice, and is checked again by the delayed stop task so that a return to
	 * the foreground makes that task do nothing.
	 */
	private boolean registerAlarm = false;
	/**
	 * Static and false until the first power broadcast, whatever the charging state was at
	 * registration.
	 */
	protected static boolean usb_mounted = false;
	/**
	 * Never cleared in this class, so the background prompt is spoken at most once per instance.
	 */
	private boolean noticedBackGround = false;
	/**
	 * Compared with the raw "level" extra: a level of 5 triggers the shutdown and 6 does not.
	 */
	private static final int MIM_RUN_BATTERY_LEVEL = 5;
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", -1);
			// Ignored while the app is in the foreground, and when the intent has no level extra
			// (default -1).
			if (!CTBActivity.isRunningBackGround || level == -1) {
				return;
			}

			if (level <= MIM_RUN_BATTERY_LEVEL) {
				showPowerLowerNotification();
				ctbMapBaseActivity.exitApp();
			}
		}
	};

	/**
	 * The activity used for receivers, notifications, speech and the location client; the static
	 * instance holds it until destroy.
	 */
	private MapMainActivity ctbMapBaseActivity;

	private static GPSNoticeHelper instance;

	private GPSNoticeHelper(MapMainActivity activity) {
		this.ctbMapBaseActivity = activity;
	}

	/**
	 * Lazy singleton: the receivers are registered once, on the first activity passed in, and
	 * later calls ignore their argument until destroy() clears the instance.
	 */
	public static GPSNoticeHelper getInstance(MapMainActivity activity) {
		if (instance == null) {
			instance = new GPSNoticeHelper(activity);
			IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			// The power receiver is an inner class, so it is built through the new instance.
			instance.reciever = instance.new GpsNoticeHelperReciever();
			activity.registerReceiver(instance.reciever, filter);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
			// battery state as soon as it is registered.
			activity.registerReceiver(instance.mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		return instance;
	}

	/**
	 * Unregisters both receivers from the same activity that registered them and clears the
	 * instance, so the next getInstance registers again.
	 */
	public void destroy() {
		ctbMapBaseActivity.unregisterReceiver(reciever);
		ctbMapBaseActivity.unregisterReceiver(mBatteryReceiver);
		instance = null;
	}

	public void startGpsNoticeAlarm() {
		if (usb_mounted || registerAlarm) {
			return;
		}
		registerAlarm = true;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Fires once: a call at time t posts the notification at t plus 14 minutes, and the stop
		// task runs at t plus 15.
		calendar.add(Calendar.MINUTE, 14);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showCloseGpsNotification();
				// This second Timer is not kept in a field, so stopGpsNotice cannot cancel it; its
				// task rechecks registerAlarm instead.
				Timer closeGpsTimer = new Timer();
				closeGpsTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						if (CTBActivity.isRunningBackGround && registerAlarm) {
							if (CTBActivity.getLocationClient(ctbMapBaseActivity) != null && CTBActivity.getLocationClient(ctbMapBaseActivity).isStarted()) {
								CTBActivity.getLocationClient(ctbMapBaseActivity).stop();
							}
						}
					}
				}, 1000 * 60);
			}
		}, calendar.getTime());
	}

	class GpsNoticeHelperReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter holds only the connected and disconnected actions, so every other action
			// here is a disconnect.
			if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
				usb_mounted = true;
			} else {
				usb_mounted = false;
				if (CTBActivity.isRunningBackGround) {
					startGpsNoticeAlarm();
				}
			}

		}

	}

	public void onAppRunningInBackground() {

		boolean bGuideMode = ctbMapBaseActivity.getCurrentUser().isGuiding;
		if (!bGuideMode) {
			// Outside guidance the prompt is spoken only once and only while speed is above 0;
			// during guidance it is spoken on every call.
			if (!noticedBackGround && ctbMapBaseActivity.getCurrentUser().speed > 0) {
				noticedBackGround = true;
				ctbMapBaseActivity.naviFragment.playText("车托帮在后台继续未您服务");
			}

		} else {
			ctbMapBaseActivity.naviFragment.playText("车托帮在后台继续未您导航");
		}

		// The alarm is requested in both modes; startGpsNoticeAlarm itself skips it while power is
		// connected or an alarm is already set.
		startGpsNoticeAlarm();
	}

	public void onAppRunningAtFront() {
		stopGpsNotice();
	}

	public void stopGpsNotice() {
		if (registerAlarm && timer != null) {
			registerAlarm = false;
			timer.cancel();
			timer = null;
		}

		// Restarts the location client only if it exists and is stopped, which undoes the delayed
		// stop.
		if (CTBActivity.getLocationClient(ctbMapBaseActivity) != null && !CTBActivity.getLocationClient(ctbMapBaseActivity).isStarted()) {
			CTBActivity.getLocationClient(ctbMapBaseActivity).start();
		}

	}

	private void showCloseGpsNotification() {
		String contentTitle = "车托帮进入休眠模式";
		String contentText = "长期静止状态下为省电已关闭GPS";

		// remove the runback-ground notification
		AbsNotification.cancleRunBackGroundNotifaction(ctbMapBaseActivity, 300);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctbMapBaseActivity).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(contentTitle).setContentText(contentText).setTicker(contentTitle + contentText);
		NotificationManager mNotifyMgr = (NotificationManager) ctbMapBaseActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		Intent resultIntent = new Intent(ctbMapBaseActivity, ResultActivity.class);
		// Tapping opens ResultActivity; request code 0 with FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and updates its extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(ctbMapBaseActivity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(300, mBuilder.build());

	}

	private void showPowerLowerNotification() {
		AbsNotification.cancleRunBackGroundNotifaction(ctbMapBaseActivity, 300);
		String contentTitle = "手机电量过低";
		String contentText = "车托帮已停止在后台运行！";
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctbMapBaseActivity).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(contentTitle).setContentText(contentText).setTicker(contentTitle + contentText);
		NotificationManager mNotifyMgr = (NotificationManager) ctbMapBaseActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// Tapping relaunches the activity's own class.
		Intent resultIntent = new Intent(ctbMapBaseActivity, ctbMapBaseActivity.getClass());
		PendingIntent resultPendingIntent = PendingIntent.getActivity(ctbMapBaseActivity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		mNotifyMgr.notify(300, mBuilder.build());
		// The message is also spoken through the navigation fragment before the caller exits the
		// app.
		ctbMapBaseActivity.naviFragment.playText(contentText);
	}

}
