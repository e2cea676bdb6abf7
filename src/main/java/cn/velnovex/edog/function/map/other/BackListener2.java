package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The point picker's cancel button: leaves without saving. */
class BackListener2 implements View.OnClickListener {
	private final AddPointActivity activity;

	BackListener2(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
