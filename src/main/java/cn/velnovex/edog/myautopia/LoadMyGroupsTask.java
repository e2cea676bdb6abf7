/*
 * Fetches the current user's groups on a worker thread and shows them in MyGroupMyselfFragment.
 * start raises the progress box, and run posts GetMyCluste with the current uid. The parsed
 * GroupBean goes through GroupRequest.onMain, where the groups are stored and the content flipper
 * picks between the list and the prompt.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.dao.GroupDao;
import cn.velnovex.edog.model.GroupBean;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.cluster.GetMyCluste;

/**
 * Loads the user's groups (GetMyCluste) into the "my groups" page and keeps them (GroupDao);
 * with none, the page shows its prompt.
 */
class LoadMyGroupsTask extends Thread {
	private final MyGroupMyselfFragment fragment;

	LoadMyGroupsTask(MyGroupMyselfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void start() {
		fragment.showProgress();
		super.start();
	}

	@Override
	public void run() {
		final GroupBean bean = GroupRequest.post(new GetMyCluste(CurrentUserData.getInstance().uid), GroupBean.class);
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.dismissProgress();
				// groupBean is replaced even by a null reply.
				fragment.groupBean = bean;
				if (bean == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
				} else if ("200".equals(bean.ret) && bean.body != null) {
					GroupDao.saveGroups(bean.body);
				}
				// Child 0 holds the list and child 1 the prompt; a null reply and an empty body
				// both land on 1.
				if (bean != null && bean.body != null && !bean.body.isEmpty()) {
					fragment.groupItems = bean.body;
					fragment.myGroupAdapter.setData(fragment.groupItems);
					fragment.myGroupAdapter.notifyDataSetChanged();
					fragment.contentFlipper.setDisplayedChild(0);
				} else {
					fragment.contentFlipper.setDisplayedChild(1);
				}
			}
		});
	}
}
