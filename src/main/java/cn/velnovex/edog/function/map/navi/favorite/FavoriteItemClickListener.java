/*
 * Row click handler for the favourites list.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velnovex.edog.function.map.other.AddPointActivity;

/** A favourite (after the list's header): a route to it; a fixed slot not set yet is set first. */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	private final FavoritesActivity activity;

	FavoriteItemClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has one header row, so list position 1 maps to favorites index 0, and the
		// header itself gives -1.
		int index = position - 1;
		// Rows outside the list, such as the header, are ignored.
		if (index < 0 || index >= activity.favorites.size()) {
			return;
		}
		// A slot with no POI opens AddPointActivity with that slot's type; otherwise
		// openFavorite(index) is called.
		if (activity.favorites.get(index).getPoi() == null) {
			activity.startIntent(new Intent(activity, AddPointActivity.class).putExtra("type",
					activity.favorites.get(index).getType()));
		} else {
			activity.openFavorite(index);
		}
	}
}
