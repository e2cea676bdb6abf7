/*
 * Returns the tapped camera type to the caller of AddCameraListView and closes it.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A camera type picked in AddCameraListView: the screen returns it (extras "type", its place in the grid, and "title"). */
class CameraTypeClickListener implements AdapterView.OnItemClickListener {
	private final AddCameraListView page;

	CameraTypeClickListener(AddCameraListView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map type = (Map) parent.getItemAtPosition(position);
		// "type" is the grid position, not a value from the map, so reordering the list changes
		// the codes the caller receives.
		page.setResult(Activity.RESULT_OK, new Intent().putExtra("type", position).putExtra("title", (String) type.get("title")));
		page.finish();
	}
}
