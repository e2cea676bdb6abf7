/*
 * Completes a share once the place's page link is ready. Both outcomes dismiss the progress
 * dialog, then act only if ProgressCancelListener has not set pendingShare.
 */
package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.utils.ShareManager;

/** The place's page came: it is shared the way chosen, with the text built for it (unless the user cancelled). */
class ShareCallback implements ShareManager.Callback {
	private final PoiDetailActivity activity;
	private final int type;
	/**
	 * The buffer is read through toString only when the link arrives, so text appended after
	 * construction is included.
	 */
	private final StringBuffer text;

	ShareCallback(PoiDetailActivity activity, int type, StringBuffer text) {
		this.activity = activity;
		this.type = type;
		this.text = text;
	}

	@Override
	public void onShareUrl(String url) {
		ProgressUtil.dismiss();
		if (!activity.pendingShare) {
			// The stored type picks the share channel in shareByType, along with the text and the
			// returned link.
			activity.shareByType(type, text.toString(), url);
		}
	}

	@Override
	public void onShareFailed() {
		ProgressUtil.dismiss();
		if (!activity.pendingShare) {
			// A failure shows a dialog with the share_failed title and a "network error" message.
			DialogUtil.showMessage(activity, AppStore.loadString(R.string.share_failed), "网络异常", 0);
		}
	}
}
