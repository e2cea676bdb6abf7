/*
 * Has two modes, chosen by constructor: a list row (item set) or the info page (fragment set).
 * activity() picks the context to match. start checks login, then shows the row's spinner or the
 * page's loading box on the calling thread. run posts JoinCluster and finishes on the main thread:
 * it restores the UI and reports errors. On success it marks the group joined, stores it with
 * GroupDao, and refreshes the "my groups" page when the host is MyAutopiaGroupActivity.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.dao.GroupDao;
import cn.velnovex.edog.model.GroupBeanItem;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.cluster.JoinCluster;

import cydelor.group.sharelogin.LoginActivity;

/**
 * Joins group cid (JoinCluster), from a row of a group list or from the group's info page. A user
 * who is not logged in is sent to log in first. Joined (or already in): the row or the page shows
 * it, the group is kept among the user's groups and the "my groups" page loads again.
 */
class JoinGroupTask extends Thread {
	private MyGroupNearItem item;
	private GroupMessageFragment fragment;
	private GroupBeanItem joinGroup;
	private final int cid;

	JoinGroupTask(MyGroupNearItem item, int cid) {
		this.item = item;
		// The group is captured now, so that a recycled row later bound to another group can be
		// detected when the reply arrives.
		this.joinGroup = item.groupItem;
		this.cid = cid;
	}

	JoinGroupTask(GroupMessageFragment fragment, int cid) {
		this.fragment = fragment;
		this.cid = cid;
	}

	private Activity activity() {
		return item != null ? item.activity : fragment.getActivity();
	}

	@Override
	public synchronized void start() {
		Activity activity = activity();
		if (!CurrentUserData.getInstance().isLogin) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			// Returns without calling super.start, so no thread runs and nothing is shown. The
			// user must tap join again after logging in.
			return;
		}
		if (item != null) {
			item.joinButton.setVisibility(View.GONE);
			item.progressBar.setVisibility(View.VISIBLE);
		} else {
			fragment.showLoading();
		}
		super.start();
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new JoinCluster(String.valueOf(cid)));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				Activity activity = activity();
				if (activity == null) {
					return;
				}
				String ret = content == null ? null : GroupRequest.ret(content);
				// Both "200" and "409" count as joined. With no reply, ret stays null and matches
				// neither.
				boolean joined = "200".equals(ret) || "409".equals(ret);
				if (item != null) {
					// The row or page is restored before any message, so every outcome, errors
					// included, ends the waiting state.
					item.progressBar.setVisibility(View.GONE);
					item.joinButton.setVisibility(View.VISIBLE);
				} else {
					fragment.hideLoading();
				}
				if (content == null) {
					Toast.makeText(activity, R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!joined) {
					Toast.makeText(activity, GroupRequest.message(content), Toast.LENGTH_SHORT).show();
					return;
				}
				GroupBeanItem group;
				if (item != null) {
					group = joinGroup;
					// The row's button changes only when the row still shows the same group. The
					// database update below happens either way.
					if (item.groupItem == group) {
						item.joinButton.setText("已加入");
						item.joinButton.setBackgroundResource(R.drawable.button_green_small);
						// The adapter listener takes precedence; itemListener is used only when no
						// adapter listener is set.
						if (item.adapterListener != null) {
							item.adapterListener.onJoined(item.position);
						} else if (item.itemListener != null) {
							item.itemListener.onJoined(item.position);
						}
					}
				} else {
					group = fragment.groupItem;
					fragment.joinButton.setVisibility(View.INVISIBLE);
					// The details are loaded again so that the member count reflects the join, and
					// then the result is handed back.
					fragment.loadGroup(cid);
					fragment.returnResult();
				}
				// Here group is either joinGroup from the row or fragment.groupItem from the page.
				group.isin = "1";
				GroupDao.addGroup(group);
				Toast.makeText(activity, R.string.group_joined, Toast.LENGTH_SHORT).show();
				if (activity instanceof MyAutopiaGroupActivity
						&& ((MyAutopiaGroupActivity) activity).getPageCallback() != null) {
					((MyAutopiaGroupActivity) activity).getPageCallback().refresh();
				}
			}
		});
	}
}
