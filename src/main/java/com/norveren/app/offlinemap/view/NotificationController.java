/*
 * Keeps one process-wide controller that shows offline map download progress and completion in a
 * single status-bar notification. The first getInstace call fixes the Context; changeProgress and
 * changeFinishStauts each replace the shared notification's content view and post it again under
 * the same id, reading counts from OLCommonData. cancel removes the notification and sets a flag
 * that makes both update methods return early until setCanle(false) is called.
 */
package com.norveren.app.offlinemap.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cydelor.group.R;

import com.norveren.app.offlinemap.OfflineMapActivity;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;

public class NotificationController {

	/**
	 * Both progress and finished states post under this id, so the finished view replaces the
	 * progress view.
	 */
	private static final int NOTIFICATION_ID_DOWNLOAD = 1050001;
	private static final int NOTIFICATION_ID_FINISH = 1050002;
	private static NotificationController nController = null;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	public int count = 0;
	
	
	/**
	 * Set by cancel; while true, both update methods return without posting.
	 */
	private boolean isCanle;

	private NotificationController(Context c) {
		this.mContext = c;
		initNotification();
	}

	/**
	 * The first caller's Context is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static NotificationController getInstace(Context c) {
		if (nController == null) {
			synchronized (NotificationController.class) {
				if (nController == null) {
					nController = new NotificationController(c);
				}
			}
		}
		return nController;
	}

	private void initNotification() {
	    mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once with an empty ticker; later methods only swap its content view and flags.
		mNotification = new Notification(R.drawable.icon_notification_olmap,
				"", System.currentTimeMillis());
		// Keeps the progress notification from being removed by clearing all notifications.
		mNotification.flags = Notification.FLAG_NO_CLEAR;

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				cn.velnovex.edog.R.layout.officemap_view_notification_olmapdown);
		mNotification.contentView = contentView;

		Intent notificationIntent = new Intent(mContext,
				OfflineMapActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
		// target; SINGLE_TOP reuses an activity instance already on top.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.contentIntent = contentIntent;

	}

	/**
	 * 更新Notification状态
	 */
	public void changeProgress(City city) {
		if(isCanle())
			return;

		// A new RemoteViews on each call keeps actions from earlier updates from piling up.
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), cn.velnovex.edog.R.layout.officemap_view_notification_olmapdown);
		mNotification.contentView = rv;

		// 设置notification_progress的进度，总进度为100
		mNotification.contentView.setProgressBar(cn.velnovex.edog.R.id.pb_notify, 100, city.ratio, false);//城市的下载进度
		mNotification.contentView.setTextViewText(cn.velnovex.edog.R.id.txt_notify_progress, city.ratio + "%");//城市的下载百分数
		mNotification.contentView.setTextViewText(cn.velnovex.edog.R.id.txt_notify_text_cityname, city.name);

		// Zero or one entry in loadingCity gives the plain label; three entries put the count 3
		// into the text.
		if ((OLCommonData.loadingCity.size() == 0)
				|| (OLCommonData.loadingCity.size() == 1))
			mNotification.contentView.setTextViewText(cn.velnovex.edog.R.id.txt_notify_text2,
					"离线地图包");
		else
			mNotification.contentView.setTextViewText(cn.velnovex.edog.R.id.txt_notify_text2,
					"等" + OLCommonData.loadingCity.size() + "个城市离线地图包");
		
		mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, mNotification);
	}

	/**
	 * 下载完成Notification状态
	 */
	public void changeFinishStauts() {
		if(isCanle())
			return;
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				cn.velnovex.edog.R.layout.offlinemap_view_notification_olmapfinish);
		mNotification.contentView = rv;
		mNotification.contentView.setTextViewText(
				cn.velnovex.edog.R.id.txt_notify_finish_content,
				"已下载完成" + OLCommonData.downloadCount + "个城市离线地图包");
		// Replaces FLAG_NO_CLEAR so the finished notice clears when tapped; the shared object
		// keeps this flag for later changeProgress calls.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, mNotification);

	}

	/**
	 * 销毁
	 */
	public void cancel() {
		// The flag is set before cancelling so an update arriving afterwards returns early instead
		// of posting again.
		setCanle(true);
		mNotificationManager.cancel(NOTIFICATION_ID_DOWNLOAD);
	}
	
	public boolean isCanle() {
		return isCanle;
	}

	public void setCanle(boolean isCanle) {
		this.isCanle = isCanle;
	}
	

}
