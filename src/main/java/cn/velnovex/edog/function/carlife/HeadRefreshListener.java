/*
 * Requests page 0 as type 2. MoodHandler treats that as a load from the top: it clears the list
 * and resets pageIndex before adding.
 */
package cn.velnovex.edog.function.carlife;

import cydelor.group.view.DownPullRefreshListView;

/** Reloading the driver's car life from the top. */
class HeadRefreshListener implements DownPullRefreshListView.OnRefreshListener {
	private final NewCarLifeOtherDetailActivity activity;

	HeadRefreshListener(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.requestPage(0, 2);
	}
}
