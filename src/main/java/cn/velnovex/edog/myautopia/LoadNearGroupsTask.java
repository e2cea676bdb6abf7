/*
 * Fetches nearby groups on a worker thread for MyGroupNearFragment, sending GetNearbyCluste with
 * the position from GroupRequest.lat and lng. The reply is handed to GroupRequest.onMain and
 * becomes groupItems, the full list that NearSearchTextWatcher restores when the search box is
 * emptied.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBean;

import com.velnovex.net.protocal.model.cluster.GetNearbyCluste;

/** Loads the groups near the user (GetNearbyCluste) into the nearby page. */
class LoadNearGroupsTask extends Thread {
	private final MyGroupNearFragment fragment;

	LoadNearGroupsTask(MyGroupNearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void start() {
		fragment.showProgress();
		super.start();
	}

	@Override
	public void run() {
		final GroupBean bean = GroupRequest.post(new GetNearbyCluste("1", GroupRequest.lat(), GroupRequest.lng()), GroupBean.class);
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.dismissProgress();
				fragment.groupBean = bean;
				if (bean == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.groupItems = bean.body;
				// Marks the adapter as showing the full list rather than search results.
				fragment.useAllGroups = true;
				fragment.groupAdapter.setData(fragment.groupItems);
			}
		});
	}
}
