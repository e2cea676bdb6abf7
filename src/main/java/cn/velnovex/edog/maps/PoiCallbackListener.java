/*
 * Delegates to a new BackClickListener, so both buttons share one close path, including the 501
 * result.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** The title bar's left button: back to the screen that asked for a place, as BackClickListener. */
class PoiCallbackListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	PoiCallbackListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new BackClickListener(activity).onClick(v);
	}
}
