/*
 * Fetches recommended groups on a worker thread for MyGroupRecommendFragment, sending
 * GetRecommendCluste with the position from GroupRequest. Through GroupRequest.onMain the reply
 * fills items, the full list that SearchTextWatcher restores when the search box is cleared.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBean;

import com.velnovex.net.protocal.model.cluster.GetRecommendCluste;

/** Loads the groups recommended to the user (GetRecommendCluste) into the recommended page. */
class RecommendedGroupsTask extends Thread {
	private final MyGroupRecommendFragment fragment;

	RecommendedGroupsTask(MyGroupRecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void start() {
		fragment.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final GroupBean bean = GroupRequest.post(new GetRecommendCluste("1", GroupRequest.lat(), GroupRequest.lng()),
				GroupBean.class);
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.hideLoading();
				fragment.groupBean = bean;
				if (bean == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.items = bean.body;
				// showAll marks the adapter as holding the full list rather than search results.
				fragment.showAll = true;
				fragment.adapter.setData(fragment.items);
			}
		});
	}
}
