/*
 * Builds and posts a notification saying the app is running in the background. Tapping its body
 * opens ResultActivity, while the close button in its custom layout sends a broadcast with
 * ExitAppReceiver.EXIT_ACTION instead of opening a screen, so exiting relies on a receiver
 * listening for that action. The caller's id keys the notification, so repeated calls replace it
 * rather than stack.
 */
package cydelor.group.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cydelor.group.R;
import cydelor.group.notification.ExitAppReceiver;

import cn.velnovex.edog.ResultActivity;
import cn.velnovex.edog.maps.commons.AbsNotification;

public class NotificationUtil extends AbsNotification{

	/**
	 * 显示APP在后台执行通知
	 * 
	 * @param context
	 */
	@Override
	public void showRunBackGroundNotifaction(Context context, int id) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notify = new Notification(R.drawable.icon_notify, context.getText(R.string.app_name),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(context,
				ResultActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
		// refresh its contents instead of creating a new one each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.contentIntent = contentIntent;

		RemoteViews view=new RemoteViews(context.getPackageName(), R.layout.notification_view);
		
		Intent mIntent = new Intent(ExitAppReceiver.EXIT_ACTION);
		// With request code 0 and no flags, a matching broadcast PendingIntent that already exists
		// is returned as it is.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				mIntent, 0);
		view.setOnClickPendingIntent(R.id.notification_close_btn, pendingIntent);
		
		// The custom view shows the "running" text and the close button; the content intent
		// still handles taps.
		notify.contentView =view;
		// Posting again with the same id updates the shown notification in place.
		mNotificationManager.notify(id, notify);

	}

}
