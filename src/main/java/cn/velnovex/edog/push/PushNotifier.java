/*
 * Posts every message under one fixed id, so each new message replaces the previous notification
 * instead of stacking. Both public entry points turn their message into a title, a text and a kind
 * number, then go through notify. notify attaches a service intent carrying the kind and, for red
 * packets, the packet id. clear cancels that same id.
 */
package cn.velnovex.edog.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.service.BaseService;

import com.velnovex.db.chat.Recent;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.redpackets.RedPacketInfo;

/**
 * The one notification of new push messages (id 100, which BaseActivity clears when a screen
 * comes to the front). Tapping it goes back to BaseService (FLAG_DO_CLICK_NOTIFICATION) with the
 * kind of the latest message: 1 a chat or friend request, 2 a red packet, 3 a notice.
 */
public class PushNotifier {
	public static final int NOTIFICATION_ID = 100;

	/** A chat (recent) or else a notice; count = the messages not seen yet. */
	public static void show(Recent recent, Notice notice, int count) {
		// A chat takes priority. When recent is null, notice must not be null.
		if (recent != null) {
			notify(recent.nickname, recent.lastmsg, 1, null, count);
		} else {
			// a friend request (7) is answered among the friends, the other notices in the notice list
			notify(notice.title, notice.msg, notice.type == 7 ? 1 : 3, null, count);
		}
	}

	/** A red packet or ticket; tapping it opens the map's gift dialog for it. */
	public static void showPacket(RedPacketInfo packet, int count) {
		notify(packet.title, packet.description, 2, packet.id, count);
	}

	private static void notify(String title, String text, int type, String packetId, int count) {
		Context context = App.appContext;
		Intent click = new Intent(context, BaseService.class);
		click.putExtra("flag", BaseService.FLAG_DO_CLICK_NOTIFICATION);
		click.putExtra("notificationtype", type);
		// For chats and notices this extra is null.
		click.putExtra("packedid", packetId);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras. A tap therefore always carries the latest message's kind and packet id.
		PendingIntent pending = PendingIntent.getService(context, 0, click,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_notify)
				.setContentTitle(title)
				.setContentText(text)
				.setNumber(count)
				.setAutoCancel(true)
				.setContentIntent(pending)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}

	public static void clear() {
		NotificationManager manager = (NotificationManager) App.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
