/*
 * index counts into favoritePois, and the place goes through SearchResultClickListener.choose, the
 * same path as a search result.
 */
package cn.velnovex.edog.maps;

import cn.velnovex.edog.view.UITableView;

/** A tap on one of the places shared before chooses it, as a search result would be. */
class ResultTableClickListener implements UITableView.ClickListener {

	private final FavoriteSearchAcitivity activity;

	ResultTableClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int index) {
		SearchResultClickListener.choose(activity, activity.favoritePois.get(index));
	}
}
