/*
 * Sends the push registration on a thread of its own, which starts in the constructor, and marks
 * the service busy while it runs.
 */
package cn.velnovex.edog.service;

import android.content.Intent;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.chat.UpdatePushId;

/**
 * Tells the server the push channel of this device (UpdatePushId), so that messages for the user
 * are pushed to it; then broadcasts cn.velnovex.edog.bind_baidu_success. Starts at once, off the
 * main thread.
 */
class BindPushTask extends Thread {
	private final BaseService service;
	private final String channelId;
	private final String userId;

	BindPushTask(BaseService service, String channelId, String userId) {
		super("bind-push");
		this.service = service;
		this.channelId = channelId;
		this.userId = userId;
		start();
	}

	@Override
	public void run() {
		// isDoBinding is true for as long as the request runs and is reset in finally, even if
		// requestSync throws.
		service.isDoBinding = true;
		try {
			// os_type 2: Android, as in the handshake's platform
			UpdatePushId reply = NetManager.getInstance().requestSync(new UpdatePushId(channelId, userId, "2"));
			// Only ret "200" sends the broadcast. A null reply or any other code ends without a
			// sign.
			if (reply != null && "200".equals(reply.ret)) {
				service.sendBroadcast(new Intent("cn.velnovex.edog.bind_baidu_success"));
			}
		} finally {
			service.isDoBinding = false;
		}
	}
}
