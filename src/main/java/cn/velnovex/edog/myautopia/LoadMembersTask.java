/*
 * Fetches a group's member list on its own thread and fills the fragment's member page. start
 * shows the loading box and then runs run. run posts the request and hands the reply to
 * GroupRequest.onMain. There it is parsed into memberBean, memberItems and memberUsers, and the
 * list is refreshed.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupMemberBean;

import com.velnovex.net.protocal.model.cluster.GetClusterMembers;

/** Loads the group's members (GetClusterMembers) into its member page. */
class LoadMembersTask extends Thread {
	private final GroupMemberFragment fragment;
	private final int cid;

	LoadMembersTask(GroupMemberFragment fragment, int cid) {
		this.fragment = fragment;
		this.cid = cid;
	}

	@Override
	public synchronized void start() {
		// The box is shown before super.start, so a quick reply can't hide it before it appears.
		fragment.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new GetClusterMembers(String.valueOf(cid)));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				// A fragment that is no longer attached gets nothing, not even hideLoading.
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.hideLoading();
				if (content == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				GroupMemberBean bean = new GroupMemberBean(content);
				if (!"200".equals(bean.getRet())) {
					Toast.makeText(fragment.getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.memberBean = bean;
				fragment.memberItems = bean.item;
				fragment.memberUsers = bean.user;
				// The adapter is made and attached once; later loads only notify it.
				if (fragment.adapter == null) {
					fragment.adapter = new GroupMemberAdapter(fragment);
					fragment.memberList.setAdapter(fragment.adapter);
				}
				fragment.adapter.notifyDataSetChanged();
			}
		});
	}
}
