/*
 * Opens SearchPoiDetailActivity for a tapped favourite and passes it the place and its alias.
 */
package cn.velnovex.edog.maps;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.app.search.SearchPoiDetailActivity;

/** A tap on a favourite opens the place's details (the main app's detail screen). */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	private final FavoriteActivity activity;

	FavoriteItemClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.favorites, so that field must be the same list the adapter
		// shows.
		PoiObject poi = activity.favorites.get(position);
		Intent detail = new Intent(activity, SearchPoiDetailActivity.class);
		detail.setAction(SearchPoiDetailActivity.ACTION_VIEW_SINGLE_POI_DETAILS);
		detail.putExtra(SearchPoiDetailActivity.EXTRA_SINGLE_POI, poi);
		// The alias is sent as its own extra, so the detail screen gets the user's name for the
		// place.
		detail.putExtra(SearchPoiDetailActivity.EXTRA_FAVORITE_ALIAS, poi.favorite_alias);
		activity.startActivity(detail);
	}
}
