/*
 * Asks for the page after pageIndex as a further page (type 1), so pageIndex 2 requests page 3.
 * MoodHandler advances pageIndex when that page arrives with posts.
 */
package cn.velnovex.edog.function.carlife;

import cydelor.group.view.DownPullRefreshListView;

/** Loading the next page of the driver's car life. */
class FootRefreshListener implements DownPullRefreshListView.OnFootRefreshListener {
	private final NewCarLifeOtherDetailActivity activity;

	FootRefreshListener(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFootRefresh() {
		activity.requestPage(activity.pageIndex + 1, 1);
	}
}
