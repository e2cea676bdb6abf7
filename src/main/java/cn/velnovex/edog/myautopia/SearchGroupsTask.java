/*
 * Runs a keyword search on a worker thread for MyGroupHotFragment. run sends GetKeyWordCluste with
 * the keyword, the page and GroupRequest's position. On GroupRequest.onMain the hits replace the
 * list as searchResults, leaving groupItems for SearchTextWatcher to restore, and the result bar's
 * texts are filled in.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBean;

import com.velnovex.net.protocal.model.cluster.GetKeyWordCluste;

/** Searches groups by keyword (GetKeyWordCluste; searchMode is the page) and shows the result in the hot page. */
class SearchGroupsTask extends Thread {
	private final MyGroupHotFragment fragment;
	private final String keyword;

	SearchGroupsTask(MyGroupHotFragment fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	public synchronized void start() {
		fragment.showProgress();
		super.start();
	}

	@Override
	public void run() {
		// max(1, searchMode) sends page "1" after a cleared box has set searchMode to 0; a
		// searchMode of 2 sends "2".
		final GroupBean bean = GroupRequest.post(new GetKeyWordCluste(keyword, String.valueOf(Math.max(1, fragment.searchMode)), GroupRequest.lat(), GroupRequest.lng()), GroupBean.class);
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
				fragment.searchResults = bean.body;
				fragment.useAllGroups = false;
				fragment.groupAdapter.setData(fragment.searchResults);
				// A null body shows 0 hits; with 7 groups, group_search_count is filled with 7.
				int found = bean.body == null ? 0 : bean.body.size();
				fragment.firstText.setText(R.string.group_search_result);
				fragment.secondText.setText(keyword);
				fragment.thirdText.setText(fragment.getString(R.string.group_search_count, found));
				fragment.nextPageText.setText(R.string.group_search_next_page);
				fragment.searchResultLayout.setVisibility(View.VISIBLE);
			}
		});
	}
}
