/*
 * Declares a hook for the resident background notification: subclasses show it under an id, and
 * the static method cancels whatever notification is posted under that same id.
 */
package cn.velnovex.edog.maps.commons;

import android.app.NotificationManager;
import android.content.Context;

public abstract class AbsNotification {
	/*
	 * 显示后台常驻消息
	 * */
	abstract public void showRunBackGroundNotifaction(Context context, int locate);

	/*
	 * 取消后台常驻消息
	 * */
	public static void cancleRunBackGroundNotifaction(Context context, int locate) {
		NotificationManager notificationManager = (NotificationManager)context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(locate);
	}
	
}
