/*
 * Opens UserAutopiaActivity for the dynamic's author, using the tapped view's context.
 */
package cn.velnovex.edog.model;

import android.content.Intent;
import android.view.View;

import cydelor.group.UserAutopiaActivity;

/** A tap on a dynamic's portrait opens its author's page. */
class UpicClickListener implements View.OnClickListener {
	private final DynamicItem item;

	UpicClickListener(DynamicItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), UserAutopiaActivity.class);
		// uid, nickname and portrait are read from item.dynamic when the tap happens, not at
		// construction, so the current dynamic is always the one used.
		intent.putExtra("other_uid", item.dynamic.uid);
		intent.putExtra("other_uname", item.dynamic.nickname);
		intent.putExtra("other_upic", item.dynamic.portrait);
		v.getContext().startActivity(intent);
	}
}
