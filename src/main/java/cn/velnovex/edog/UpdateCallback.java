/*
 * Handles the reply of reported points on ModifyPointPage. A failed or unparsable reply and an
 * empty list each get their own toast. Otherwise the list becomes the page's points, the map panel
 * is shown and the page refreshes from index 0.
 */
package cn.velnovex.edog;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import cn.velnovex.data_service.UserPoint;
import cn.velnovex.task.CellLookupCallback;

/** The user's reported points for ModifyPointPage: the first is shown, on the map and in the panel with its buttons. */
class UpdateCallback implements CellLookupCallback {
	private final ModifyPointPage page;

	UpdateCallback(ModifyPointPage page) {
		this.page = page;
	}

	@Override
	public void onResult(String reply) {
		// A reply that arrives after the page has started finishing is dropped.
		if (page.isFinishing()) {
			return;
		}
		// A null reply is never parsed, and a parseList result of null gets the same failure
		// toast.
		List points = reply == null ? null : UserPoint.parseList(reply);
		if (points == null) {
			Toast.makeText(page, "获取上报记录失败，请稍后重试", Toast.LENGTH_LONG).show();
		} else if (points.isEmpty()) {
			Toast.makeText(page, "您还没有上报过危险区域", Toast.LENGTH_LONG).show();
		} else {
			page.points = points;
			page.currentIndex = 0;
			page.findViewById(R.id.layoutMap).setVisibility(View.VISIBLE);
			page.updateNavButtons();
			page.showPointParameter();
			page.showPointOnMap();
		}
	}
}
