/*
 * Builds the grid cells of AddCameraListView from raw Maps. Each map must hold an Integer drawable
 * id under "img" and a String under "title"; otherwise the casts throw. Cells are reused through
 * convertView, and the image is re-bound and resized from the page's itemWidth and itemHeight on
 * every call.
 */
package cn.velnovex.edog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** AddCameraListView's grid cells: each camera type's picture ("img", sized to the screen's item size) over its "title". */
class CameraTypeAdapter extends ArrayAdapter<Map> {
	private final AddCameraListView page;

	CameraTypeAdapter(Context context, AddCameraListView page, List<Map> types) {
		super(context, R.layout.add_camera_item, types);
		this.page = page;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.add_camera_item, parent, false);
		Map type = getItem(position);
		ImageView image = (ImageView) cell.findViewById(R.id.add_camera_image);
		image.setImageResource((Integer) type.get("img"));
		// Set on every bind because a recycled cell keeps its old params object.
		image.getLayoutParams().width = page.itemWidth;
		image.getLayoutParams().height = page.itemHeight;
		((TextView) cell.findViewById(R.id.add_camera_title)).setText((String) type.get("title"));
		return cell;
	}
}
