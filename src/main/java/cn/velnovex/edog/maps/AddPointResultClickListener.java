/*
 * Handles a tap on AddPointActivity's result list.
 */
package cn.velnovex.edog.maps;

import android.view.View;
import android.widget.AdapterView;

/** A place tapped in the results becomes the place to set; the screen goes back to its map. */
class AddPointResultClickListener implements AdapterView.OnItemClickListener {

	private final AddPointActivity activity;

	AddPointResultClickListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped place goes through PoiSearchCallback.select, the same path as a located
		// place, so the type, address, map and confirm button all update alike.
		PoiSearchCallback.select(activity, activity.resultAdapter.getItem(position));
		activity.setViewMode(1);
	}
}
