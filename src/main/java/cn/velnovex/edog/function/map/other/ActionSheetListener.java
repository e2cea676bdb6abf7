/*
 * Maps action sheet choices to share types by subtracting one.
 */
package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.utils.ActionSheet;

/** How to share the place: choices 1 to 4 are share types 0 to 3 (Sina, Tencent, SMS, WeChat). */
class ActionSheetListener implements ActionSheet.OnItemClickListener {
	private final PoiDetailActivity activity;

	ActionSheetListener(PoiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ActionSheet actionSheet, int which) {
		// Choice 0 does nothing; for example, choice 3 calls fetchShareUrl(2).
		if (which > 0) {
			activity.fetchShareUrl(which - 1);
		}
	}
}
