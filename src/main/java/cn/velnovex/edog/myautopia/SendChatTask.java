/*
 * Sends a reply on a worker thread for GroupChatActivity. The text is read in the constructor, and
 * run posts ReplyMsg with recordId, msgId and that text. On GroupRequest.onMain, a "200" reply
 * clears the box and calls loadMessages(msgId, 0).
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;

import com.velnovex.net.protocal.model.cluster.ReplyMsg;

/**
 * Sends the typed reply to the topic (ReplyMsg) and loads the thread again; a refusal (e.g. not a
 * member) is shown and the text stays.
 */
class SendChatTask extends Thread {
	private final GroupChatActivity activity;
	private final String text;

	SendChatTask(GroupChatActivity activity) {
		this.activity = activity;
		// The text is read once here, so typing after the send starts does not change what is
		// sent.
		this.text = activity.inputEdit.getText().toString();
	}

	@Override
	public synchronized void start() {
		activity.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new ReplyMsg(String.valueOf(activity.recordId),
				String.valueOf(activity.msgId), text));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				activity.hideLoading();
				if (content == null) {
					Toast.makeText(activity, R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!"200".equals(GroupRequest.ret(content))) {
					Toast.makeText(activity, GroupRequest.message(content), Toast.LENGTH_SHORT).show();
					return;
				}
				activity.inputEdit.setText("");
				activity.loadMessages(activity.msgId, 0);
			}
		});
	}
}
