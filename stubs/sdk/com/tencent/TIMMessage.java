/** Stand-in for the Tencent IM SDK's TIMMessage: the parts of a message, its sender and time. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

	private final List<TIMElem> elements = new ArrayList<TIMElem>();
	String sender = "";
	long timestamp;
	TIMConversation conversation;

	/** Returns 0 when the part was added. */
	public int addElement(TIMElem elem) {
		if (elem == null) {
			return 1;
		}
		elements.add(elem);
		return 0;
	}

	public long getElementCount() {
		return elements.size();
	}

	public TIMElem getElement(int i) {
		return elements.get(i);
	}

	public String getSender() {
		return sender;
	}

	/** Seconds since the epoch when the message was sent. */
	public long timestamp() {
		return timestamp;
	}

	public boolean isSelf() {
		return sender.equals(TIMManager.getInstance().getLoginUser());
	}

	public TIMConversation getConversation() {
		return conversation;
	}
}
