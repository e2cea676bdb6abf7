/*
 * Turns a tap on a search result into the next screen. The tapped PoiObject goes into the intent
 * as "poiObject", and this search screen is finished on both paths.
 */
package cn.velnovex.edog.maps;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.send.SendActivity;
import cn.velnovex.edog.util.ShareStateManager;

/**
 * A place chosen in the place search: for the send screen (from 6) it goes back to the send
 * screen as the place to send; for the favourites (from 7) it goes on to be named and saved.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {

	private final FavoriteSearchAcitivity activity;

	SearchResultClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's current list, so the item is whatever the list showed
		// when it was tapped.
		choose(activity, activity.resultAdapter.getItem(position));
	}

	static void choose(FavoriteSearchAcitivity activity, PoiObject poi) {
		Intent next;
		// Any fromType other than 6 goes to FavoriteAddAcitivity and passes the same "from" value
		// on.
		if (activity.fromType == 6) {
			// The shared state is set before the send screen is started.
			ShareStateManager.getInstance().setState(203);
			next = new Intent(activity, SendActivity.class);
			next.putExtra("from", 6);
			// CLEAR_TOP brings back a send screen already in the task and closes the screens above
			// it, instead of stacking a new copy.
			next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			next = new Intent(activity, FavoriteAddAcitivity.class);
			next.putExtra("from", activity.fromType);
		}
		next.putExtra("poiObject", poi);
		activity.startActivity(next);
		// Finishing here drops the search screen, so Back from the next screen does not return to
		// it.
		activity.finish();
	}
}
