/** Stand-in for the Tencent IM SDK's TIMManager: the session with the IM service. It keeps the
 * signed-in user, the conversations and their messages in this process; nothing leaves the device,
 * so no other member's message ever arrives at the listeners. */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

	private static final TIMManager instance = new TIMManager();

	private String loginUser = "";
	private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
	private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();

	public static TIMManager getInstance() {
		return instance;
	}

	/** Signs the user in with the signature the app server issued; an empty one is refused. */
	public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
		// Any non-empty userSig is accepted and never checked here, whereas the real SDK has the
		// IM service verify the signature.
		if (user == null || user.getIdentifier() == null || user.getIdentifier().length() == 0
				|| userSig == null || userSig.length() == 0) {
			callBack.onError(70001, "userSig is empty");
			return;
		}
		loginUser = user.getIdentifier();
		callBack.onSuccess();
	}

	/** Ends the session. */
	public void logout(TIMCallBack callBack) {
		loginUser = "";
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public String getLoginUser() {
		return loginUser;
	}

	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		String key = type + "/" + peer;
		TIMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new TIMConversation(type, peer);
			conversations.put(key, conversation);
		}
		return conversation;
	}

	public synchronized void addMessageListener(TIMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}
}
