/*
 * Builds a GetMessage request, signs its params with ProtocalUtils.addEncrpt, posts it
 * synchronously through NET and parses the answer with the service's doPparseMsg. On ret 200 every
 * pushed message is given its sender's uid and marked unread and received. The whole list then
 * goes to insertDB.
 */
package cn.velnovex.edog.service;

import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.net.RequestParams;

import com.velnovex.db.chat.PushMessage;
import com.velnovex.net.protocal.model.msgbox.GetMessage;
import com.velnovex.push.ChatMessage;
import com.velnovex.net.protocal.utils.ProtocalUtils;

/**
 * Fetches what came for the user since the last stored chat and notice (GetMessage, type 0) and
 * stores the chats; it starts at once, off the main thread.
 */
class MessageLoadTask extends Thread {
	private final BaseService service;
	private final long lastMsgTime;
	private final long lastNoticeTime;

	MessageLoadTask(BaseService service, long lastMsgTime, long lastNoticeTime) {
		super("message-load");
		this.service = service;
		this.lastMsgTime = lastMsgTime;
		this.lastNoticeTime = lastNoticeTime;
		start();
	}

	@Override
	public void run() {
		// The two times are sent as decimal strings, so 0 is sent as "0".
		GetMessage request = new GetMessage("0", "2", "1", "", "", String.valueOf(lastMsgTime),
				String.valueOf(lastNoticeTime));
		try {
			RequestParams params = ProtocalUtils.extractParams(request);
			String content = NET.postSync(ProtocalUtils.addEncrpt(null, request.getUrl(), params), params);
			// Parsing is the service's job. A null result is handled below like a refusal.
			GetMessage reply = service.doPparseMsg(content);
			// A null parse, a ret other than 200 or a missing msgs list stores nothing.
			if (reply != null && "200".equals(reply.ret) && reply.msgs != null) {
				// fetched messages are stored as received, under their sender
				for (ChatMessage chat : reply.msgs) {
					// A chat with no msgs stays in the list untouched and still goes to insertDB.
					if (chat.msgs != null) {
						for (PushMessage m : chat.msgs) {
							m.fromUid = chat.fromuid;
							m.isread = 0;
							m.issend = 0;
						}
					}
				}
				// The whole list is stored in one call, after every message has been tagged.
				service.insertDB(reply.msgs);
			}
		} catch (Exception e) {
			// Any failure is only printed. Nothing is retried or reported back.
			e.printStackTrace();
		}
	}
}
