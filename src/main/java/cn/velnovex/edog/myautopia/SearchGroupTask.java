/*
 * Runs a keyword search on a worker thread for MyGroupRecommendFragment and shows the hits in
 * place of the full list. run sends GetKeyWordCluste with the keyword, the page and GroupRequest's
 * position. On GroupRequest.onMain the hits go to filteredItems, leaving items for
 * SearchTextWatcher to restore, and the four tabs are relabelled as a result bar.
 */
package cn.velnovex.edog.myautopia;

import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBean;

import com.velnovex.net.protocal.model.cluster.GetKeyWordCluste;

/**
 * Searches groups by keyword (GetKeyWordCluste; sortMode is the page) and shows the result in the
 * recommended page, with its result bar.
 */
class SearchGroupTask extends Thread {
	private final MyGroupRecommendFragment fragment;
	private final String keyword;

	SearchGroupTask(MyGroupRecommendFragment fragment, String keyword) {
		this.fragment = fragment;
		this.keyword = keyword;
	}

	@Override
	public synchronized void start() {
		fragment.showLoading();
		super.start();
	}

	@Override
	public void run() {
		// max(1, sortMode) sends a page of 0, set when the box is cleared, as "1"; a sortMode of 3
		// is sent as "3".
		final GroupBean bean = GroupRequest.post(new GetKeyWordCluste(keyword, String.valueOf(Math.max(1, fragment.sortMode)),
				GroupRequest.lat(), GroupRequest.lng()), GroupBean.class);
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
				fragment.filteredItems = bean.body;
				fragment.showAll = false;
				fragment.adapter.setData(fragment.filteredItems);
				// A null body counts as 0 hits; with 12 groups, group_search_count is filled with
				// 12.
				int found = bean.body == null ? 0 : bean.body.size();
				fragment.tabAll.setText(R.string.group_search_result);
				fragment.tabNearest.setText(keyword);
				fragment.tabNewest.setText(fragment.getString(R.string.group_search_count, found));
				fragment.tabPopular.setText(R.string.group_search_next_page);
				fragment.emptyLayout.setVisibility(View.VISIBLE);
			}
		});
	}
}
