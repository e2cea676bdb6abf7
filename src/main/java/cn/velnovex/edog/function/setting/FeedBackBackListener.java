/*
 * Ties FeedBackActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of FeedBackActivity. */
class FeedBackBackListener extends ExitListener {

	FeedBackBackListener(FeedBackActivity activity) {
		super(activity);
	}
}
