package cn.velnovex.edog.function.carlife;

import cn.velnovex.edog.function.carlife.view.PullToRefreshListView;

/** Reloading the driver's car life from the top. */
class HeadRefreshListener implements PullToRefreshListView.OnHeadRefreshListener {
	private final NewCarLifeOtherDetailActivity activity;

	HeadRefreshListener(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHeadRefresh() {
		activity.requestPage(0, 2);
	}
}
