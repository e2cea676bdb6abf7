/*
 * Fetches a group's topics on a worker thread and fills GroupTopicFragment. start shows the
 * loading box, and run posts GetMsgs for cid with a fixed "0". Through GroupRequest.onMain the
 * reply is parsed into a GetMsgBean, whose messages, friendInfos and replyInfos feed TopicAdapter.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.cluster.GetMsgs;

import cydelor.group.bean.GetMsgBean;

/**
 * Loads the group's topics (GetMsgs, latest activity first) into its topic page; a user who is not
 * logged in sees the login prompt over it.
 */
class LoadTopicsTask extends Thread {
	private final GroupTopicFragment fragment;
	private final int cid;

	LoadTopicsTask(GroupTopicFragment fragment, int cid) {
		this.fragment = fragment;
		this.cid = cid;
	}

	@Override
	public synchronized void start() {
		fragment.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new GetMsgs(String.valueOf(cid), "0"));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.hideLoading();
				// This is set before the reply is checked, so the login header follows the login
				// state even when loading fails.
				fragment.header.setVisibility(CurrentUserData.getInstance().isLogin ? View.GONE : View.VISIBLE);
				if (content == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				GetMsgBean bean = new GetMsgBean(content);
				// A parsed reply whose ret isn't "200" shows its own message and leaves the old
				// topics in place.
				if (!"200".equals(bean.getRet())) {
					Toast.makeText(fragment.getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.msgBean = bean;
				fragment.messages = bean.getItemMsgs();
				fragment.friendInfos = bean.getItemFinfo();
				fragment.replyInfos = bean.getItemRinfo();
				// The adapter is made once; later loads reuse it and only notify it.
				if (fragment.topicAdapter == null) {
					fragment.topicAdapter = new TopicAdapter(fragment);
					fragment.topicList.setAdapter(fragment.topicAdapter);
				}
				fragment.topicAdapter.notifyDataSetChanged();
			}
		});
	}
}
