/*
 * Reads the cell lookup reply and sets LoginPage's resource state from whether it holds a
 * location.
 */
package cn.velnovex.edog;

import org.json.JSONObject;

import cn.velnovex.task.CellLookupCallback;

/**
 * The cell lookup's answer for LoginPage: a located phone may download the voice resource
 * (STATE_CELL_QUERY); without a location the service is not offered there (STATE_IDLE).
 */
class CellCallbackImpl implements CellLookupCallback {
	private final LoginPage page;

	CellCallbackImpl(LoginPage page) {
		this.page = page;
	}

	@Override
	public void onResult(String reply) {
		boolean located = false;
		try {
			// Null, text that is not a JSON object, or an object without "location" all give
			// false; {"location":{...}} gives STATE_CELL_QUERY.
			located = reply != null && new JSONObject(reply).has("location");
		} catch (Exception e) {
			located = false;
		}
		page.setResourceState(located ? LoginPage.STATE_CELL_QUERY : LoginPage.STATE_IDLE);
	}
}
