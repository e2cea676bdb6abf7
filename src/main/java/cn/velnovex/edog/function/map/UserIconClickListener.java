/*
 * Click handler bound to one user id at construction, so each avatar needs its own instance.
 */
package cn.velnovex.edog.function.map;

import android.content.Intent;
import android.view.View;

import cn.velnovex.edog.function.carlife.NewCarLifeOtherDetailActivity;

/** The avatar of the driver who reported a point: their car life opens. */
class UserIconClickListener implements View.OnClickListener {
	private final HomeActivity activity;
	private final int uid;

	UserIconClickListener(HomeActivity activity, int uid) {
		this.activity = activity;
		this.uid = uid;
	}

	@Override
	public void onClick(View v) {
		// The id travels as the int extra "uid".
		activity.startActivity(new Intent(activity, NewCarLifeOtherDetailActivity.class).putExtra("uid", uid));
	}
}
