/*
 * Fetches the replies on a worker thread and applies them on the main thread. On success it stores
 * the bean, users and messages on GroupChatActivity, and creates the chat adapter on first use. It
 * then rebuilds chatMessages through buildMessages and reports the count with setResultCount. A
 * missing reply, or a ret other than "200", only shows a toast and leaves the screen as it was.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.GroupChatAdapter;

import com.velnovex.net.protocal.model.cluster.GetReplyMsgs;

import cydelor.group.bean.GetReplyMsgBean;

/**
 * Loads the replies of topic mid (GetReplyMsgs; page 0 = all of them) into GroupChatActivity and
 * hands their number back to the topic page.
 */
class LoadChatTask extends Thread {
	private final GroupChatActivity activity;
	private final int mid;
	private final int page;

	LoadChatTask(GroupChatActivity activity, int mid, int page) {
		this.activity = activity;
		this.mid = mid;
		this.page = page;
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new GetReplyMsgs(String.valueOf(mid), String.valueOf(page)));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (content == null) {
					Toast.makeText(activity, R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				GetReplyMsgBean bean = new GetReplyMsgBean(content);
				if (!"200".equals(bean.getRet())) {
					Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				activity.replyBean = bean;
				activity.replyUsers = bean.uinfo;
				activity.replyMessages = bean.msgs;
				// messageCount is the number of replies in this answer, which setResultCount then
				// reports.
				activity.messageCount = bean.msgs.size();
				// The adapter is built once around the chatMessages list itself, so later loads
				// only have to refill that list.
				if (activity.chatAdapter == null) {
					activity.chatAdapter = new GroupChatAdapter(activity, activity.chatMessages);
					activity.messageList.setAdapter(activity.chatAdapter);
				}
				// the whole thread again, not appended to what is shown
				activity.chatMessages.clear();
				activity.buildMessages();
				activity.setResultCount();
			}
		});
	}
}
