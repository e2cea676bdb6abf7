/*
 * Runs on MoreBoardDetailActivity after a delay and shows a cancelable progress dialog tied to the
 * activity's cancelListener.
 */
package cn.velnovex.edog.function.traffic;

import cn.velnovex.edog.utils.ProgressUtil;

/** A board picture not there yet 100 ms on: the user sees it is loading, and may cancel. */
class DelayedLoadTask implements Runnable {
	private final MoreBoardDetailActivity activity;

	DelayedLoadTask(MoreBoardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// An empty icon means the picture has not arrived yet; a stopped screen gets no dialog.
		if (!activity.stopped && activity.iconView.getDrawable() == null) {
			ProgressUtil.showCancelable(activity, "正在加载路况图...", activity.cancelListener);
		}
	}
}
