/*
 * Builds the request URL from the server base, the page's uapPath and the date as p1, and requests
 * it with no body.
 */
package cn.velnovex.edog;

import cn.velnovex.task.CellLookupTask;
import cn.velnovex.util.AppSettings;

/** Fetches the points the signed-in user reported since a date (execute("yyyyMMdd"), uap.jsp). */
class UpdatePointsTask extends CellLookupTask {
	private final ModifyPointPage page;

	UpdatePointsTask(ModifyPointPage page, byte mode) {
		this.page = page;
	}

	@Override
	protected String doInBackground(String... params) {
		// p1= is appended directly, so uapPath must already end in ? or &.
		return request(AppSettings.getServerUrl() + page.uapPath + "p1=" + params[0], null);
	}
}
