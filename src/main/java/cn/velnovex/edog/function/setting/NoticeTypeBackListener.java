/*
 * Ties NoticeTypeActivity to the shared ExitListener, which does the whole back action.
 */
package cn.velnovex.edog.function.setting;

import cn.velnovex.edog.common.ExitListener;

/** The back button of NoticeTypeActivity. */
class NoticeTypeBackListener extends ExitListener {

	NoticeTypeBackListener(NoticeTypeActivity activity) {
		super(activity);
	}
}
