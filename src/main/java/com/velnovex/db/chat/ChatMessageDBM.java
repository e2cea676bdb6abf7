/*
 * Saves and reads chat data by combining two stores from DataBaseHelper: the recent list, one row
 * per chat partner, and the per-partner message store. insert writes the recent row first and then
 * any attached messages. deleteChat clears both stores for one uid. The read path takes a page of
 * messages from PushMessageDBM and flips its order for display.
 */
package com.velnovex.db.chat;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.push.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 
 * @ClassName: ChatMessageDBM
 * @Description: 操作 chat_相关 数据库操作类
 */
public class ChatMessageDBM {

	/**
	 * 插入one
	 * 
	 * @param newMsg
	 * @param refresh
	 */
	public static void insert(ChatMessage newMsg, final boolean refresh) {
		// Nothing is written unless a sender uid is present. The recent row is updated even when
		// the message list is empty.
		if (newMsg != null && newMsg.fromuid != null) {
			String fromuid = newMsg.getFromuid();
			RecentDBM recentManager = DataBaseHelper.getInstance()
					.getRecentDBManager();
			recentManager.createOrUpdate(newMsg.getRecent());
			List<PushMessage> msgs = newMsg.getMsgs();
			if (msgs != null && !msgs.isEmpty()) {
				PushMessageDBM pushDBManager = DataBaseHelper.getInstance()
						.getPushMsgDBManager(fromuid);
				pushDBManager.addList(msgs);
			}
		}
	}

	/**
	 * 查找数据库中大于time时间的20条数据，按时间升序返回
	 * 
	 * @param time
	 * @param fromId
	 * @return
	 */
	public static ArrayList<PushMessage> queryPushMessageByTime(long time,
			String fromId) {
		// The store returns the 20 messages just after time, newest first. Reversing them gives
		// the ascending order. For example, stored times 5 to 30 with time 4 come back as 30 down
		// to 11 and are returned as 11 up to 30. A null fromId returns null rather than an empty
		// list.
		ArrayList<PushMessage> pushmsgs = null;
		if (fromId == null) {
			return null;
		}
		pushmsgs = new ArrayList<PushMessage>();
		PushMessageDBM mPushMessageDBM = DataBaseHelper.getInstance()
				.getPushMsgDBManager(fromId);
		List<PushMessage> mPushMsgs = mPushMessageDBM.queryPushMessageByTime(
				time, fromId);
		if (mPushMsgs != null && !mPushMsgs.isEmpty()) {
			for (PushMessage pushMessage : mPushMsgs) {
				pushmsgs.add(pushMessage);
			}
		}
		if (pushmsgs != null) {
			Collections.reverse(pushmsgs);
		}
		return pushmsgs;
	}

	/**
	 * 删除聊天consult
	 * 
	 * @param uid
	 */
	public static void deleteChat(String uid) {
		// Both managers are fetched before either delete runs. The recent row is removed before
		// the messages.
		RecentDBM recentManager = DataBaseHelper.getInstance()
				.getRecentDBManager();
		PushMessageDBM pushDBManager = DataBaseHelper.getInstance()
				.getPushMsgDBManager(uid);

		recentManager.deleteByFromuid(uid);
		pushDBManager.deleteMsgByFromUid(uid);
	}

	/**
	 * 删除我的消息
	 * 
	 * @param msgid
	 */
	public static void deleteMyMsg(String fromuid, String msgid) {
		// Only the one message row keyed by msgid is removed. The recent row, including its
		// lastmsg, is left as it is.
		DataBaseHelper.getInstance().getPushMsgDBManager(fromuid)
				.deleteById(msgid);
	}
}
