/*
 * Opens AddPointActivity through the favourites screen's startIntent, passing type 5 every time,
 * unlike the row click, which passes the slot's own type.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.content.Intent;
import android.view.View;

import cn.velnovex.edog.function.map.other.AddPointActivity;

/** The add row: a new place is picked and named. */
class AddButtonClickListener implements View.OnClickListener {
	private final FavoritesActivity activity;

	AddButtonClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startIntent(new Intent(activity, AddPointActivity.class).putExtra("type", 5));
	}
}
