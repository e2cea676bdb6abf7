/*
 * Handles the server's reply to a point deletion for ModifyPointPage.
 */
package cn.velnovex.edog;

import android.widget.Toast;

import cn.velnovex.data_service.UserPoint;
import cn.velnovex.task.CellLookupCallback;

/** The server's answer to deleting ModifyPointPage's point ("1" deleted): the point shows as deleted. */
class DeleteCallback implements CellLookupCallback {
	private final ModifyPointPage page;

	DeleteCallback(ModifyPointPage page) {
		this.page = page;
	}

	@Override
	public void onResult(String reply) {
		UserPoint point = page.getCurrentPoint();
		// Only "1", after trimming, counts as success, and only when the page still has a current
		// point; anything else shows the failure toast.
		if (reply != null && "1".equals(reply.trim()) && point != null) {
			// rel 0 marks the point as deleted, and the two calls below redraw its details and its
			// map marker from that.
			point.rel = 0;
			page.showPointParameter();
			page.showPointOnMap();
			Toast.makeText(page, "已删除", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(page, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
