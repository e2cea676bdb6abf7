/** Stand-in for the Tencent IM SDK's TIMConversation: a chat with one user or one group, with the
 * messages sent in it. */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

	private final TIMConversationType type;
	private final String peer;
	private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	/** Sends as the signed-in user; refused (6014) when nobody is signed in. */
	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
		String user = TIMManager.getInstance().getLoginUser();
		if (user.length() == 0) {
			callBack.onError(6014, "not logged in");
			return;
		}
		msg.sender = user;
		msg.timestamp = System.currentTimeMillis() / 1000;
		msg.conversation = this;
		// The message is only added to this in-memory list here, whereas the real SDK delivers it
		// through the IM service.
		synchronized (this) {
			messages.add(msg);
		}
		callBack.onSuccess(msg);
	}

	/** The last count messages before lastMsg (or the newest ones when it is null), newest first. */
	public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
		List<TIMMessage> result = new ArrayList<TIMMessage>();
		synchronized (this) {
			int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
			for (int i = end - 1; i >= 0 && result.size() < count; i--) {
				result.add(messages.get(i));
			}
		}
		callBack.onSuccess(Collections.unmodifiableList(result));
	}
}
