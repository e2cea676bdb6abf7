/*
 * Each request gets its own callback, which keeps the request's type so the handler knows whether
 * to replace or append.
 */
package cn.velnovex.edog.function.carlife;

import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.function.carlife.model.CarLifePage;

/**
 * A page of the driver's car life came: it is kept on the phone and handed to the screen's
 * handler (message 1 with the page, arg1 the request's type: 2 from the top, 1 a further page), or
 * its failure (message 2).
 */
class PageCallback implements AccountManager.MoodsCallback {
	private final NewCarLifeOtherDetailActivity activity;
	private final int type;

	PageCallback(NewCarLifeOtherDetailActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onMoods(CarLifePage page) {
		// The page is saved on whatever thread calls onMoods, before it is posted. The message is
		// what brings it to the handler's main looper.
		activity.moodDatabase.savePage(activity.targetUid, page);
		activity.messageHandler.obtainMessage(1, type, 0, page).sendToTarget();
	}

	@Override
	public void onMoodsFailed() {
		activity.messageHandler.sendEmptyMessage(2);
	}
}
