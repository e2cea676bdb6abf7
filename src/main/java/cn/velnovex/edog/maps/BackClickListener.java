/*
 * Closes FavoriteSearchAcitivity.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Leaves the place search; the send screen hears that nothing was chosen (501). */
class BackClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	BackClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only a screen opened with fromType 6 sets a result; any other closes without setting
		// one.
		if (activity.fromType == 6) {
			activity.setResult(501);
		}
		activity.finish();
	}
}
