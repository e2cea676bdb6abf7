/*
 * Runs on the main looper so it can touch views, while PageCallback posts to it. Each message
 * first ends both refresh indicators. On success it then updates the screen's items, pageIndex,
 * totalCount and footer state, and finally tells the adapter.
 */
package cn.velnovex.edog.function.carlife;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.carlife.model.CarLifePage;
import cn.velnovex.edog.util.ToastUtil;

/**
 * Shows a page of the driver's car life (message 1): from the top (arg1 2) it replaces the posts
 * and the header, a further page (arg1 1) adds its posts; the "more" row stays while posts are left
 * and loads the next page when it comes into view. Message 2: the page could not be had. Either way
 * the list may be pulled or scrolled for another page again.
 */
class MoodHandler extends Handler {
	private final NewCarLifeOtherDetailActivity activity;

	MoodHandler(NewCarLifeOtherDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.listView.onRefreshComplete();
		activity.listView.finishFootLoading();
		// Any what other than 1 counts as failure, and the list keeps what it had.
		if (msg.what != 1) {
			ToastUtil.show("加载失败", Toast.LENGTH_SHORT);
			return;
		}
		CarLifePage page = (CarLifePage) msg.obj;
		if (msg.arg1 == 2) {
			activity.items.clear();
			activity.pageIndex = 0;
			if (page.getMood() != null) {
				activity.descriptionView.setText(page.getMood().getDescription());
				activity.imageLoader2.displayImage(AppStore.getImageUrl(page.getMood().getAvatar()), activity.avatarView);
				activity.imageLoader2.displayImage(AppStore.getImageUrl(page.getMood().getBackground()), activity.backgroundView);
			}
		} else if (!page.getComments().isEmpty()) {
			activity.pageIndex++;
		}
		activity.items.addAll(page.getComments());
		activity.totalCount = page.getTotal();
		// footerAdded records whether the footer is attached, so it is added or removed only once.
		// With 20 of 45 items shown it stays; at 45 of 45 it goes.
		if (activity.items.size() < activity.totalCount && !activity.footerAdded) {
			activity.listView.addFooterView(activity.footerView);
			activity.listView.setOnFootRefreshListener(new FootRefreshListener(activity));
			activity.footerAdded = true;
		} else if (activity.items.size() >= activity.totalCount && activity.footerAdded) {
			activity.listView.removeFooterView(activity.footerView);
			activity.listView.clearFootListener();
			activity.footerAdded = false;
		}
		activity.adapter.notifyDataSetChanged();
	}
}
