/*
 * Sends the deletion of a point to the server in the background; execute must be given the point
 * id as its first argument.
 */
package cn.velnovex.edog;

import cn.velnovex.task.CellLookupTask;
import cn.velnovex.util.AppSettings;

/** Deletes one of the signed-in user's reported points (execute(id), dup.jsp). */
class DeletePointTask extends CellLookupTask {
	private final ModifyPointPage page;

	DeletePointTask(ModifyPointPage page, byte mode) {
		this.page = page;
	}

	@Override
	protected String doInBackground(String... params) {
		// "p1=" is appended directly to page.dupPath, so dupPath supplies everything that comes
		// before it in the URL.
		return request(AppSettings.getServerUrl() + page.dupPath + "p1=" + params[0], null);
	}
}
