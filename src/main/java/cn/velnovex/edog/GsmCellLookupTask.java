/*
 * Posts a JSON cell-tower request to a fixed location URL on the background thread and returns the
 * reply text.
 */
package cn.velnovex.edog;

import cn.velnovex.task.CellLookupTask;

/** Locates the phone by its GSM cell: posts the cell-tower request (JSON) to the location service and hands on its reply. */
class GsmCellLookupTask extends CellLookupTask {
	private static final String LOCATION_URL = "http://www.google.com/loc/json";

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is read; it is the body that gets posted.
		return request(LOCATION_URL, params[0]);
	}
}
