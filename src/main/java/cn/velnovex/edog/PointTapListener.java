/*
 * Parses the tapped marker's id and refreshes the page in order: selection first, then the
 * navigation buttons, the parameter panel and the map.
 */
package cn.velnovex.edog;

import com.sydedex.mapapi.w;

/** A point tapped on ModifyPointPage's map (its snippet is the point's id) becomes the point shown. */
class PointTapListener implements w {
	private final ModifyPointPage page;

	PointTapListener(ModifyPointPage page) {
		this.page = page;
	}

	@Override
	public boolean a(String snippet) {
		// A snippet that is not a number throws NumberFormatException.
		page.selectPoint(Integer.parseInt(snippet));
		page.updateNavButtons();
		page.showPointParameter();
		page.showPointOnMap();
		return true;
	}
}
