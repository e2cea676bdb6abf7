/*
 * Shows the type icons from GroupTypeIcons.ICONS in a grid and reports the picked one to one
 * optional listener. Grid positions are 0-based and types are 1-based, so position 0 is type 1 and
 * the last position is type 12. Both the adapter and the listener rely on ICONS keeping that
 * order.
 */
package cn.velnovex.edog.myautopia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.velnovex.edog.R;

/** The twelve group types as icons; tapping one picks it and closes the dialog. */
public class AvatarPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnAvatarSelectListener {
		/** type: 1..12 */
		void onAvatarSelected(int type);
	}

	private OnAvatarSelectListener listener;

	public AvatarPickerDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_group_avatar_picker);
		GridView grid = (GridView) findViewById(R.id.group_avatar_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return GroupTypeIcons.ICONS.length;
			}

			@Override
			public Object getItem(int position) {
				return GroupTypeIcons.ICONS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The recycled cell is reused when it is an ImageView, and a new one is made
				// otherwise, so scrolling does not create a view per icon.
				ImageView icon = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(getContext());
				icon.setImageResource(GroupTypeIcons.ICONS[position]);
				return icon;
			}
		});
		grid.setOnItemClickListener(this);
	}

	public void setOnAvatarSelectListener(OnAvatarSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed even when no listener is set, so a tap always closes it.
		dismiss();
		if (listener != null) {
			// Turns the 0-based grid position into the type number. For example, the third icon,
			// at position 2, reports type 3, which getIconRes maps back to ICONS[2].
			listener.onAvatarSelected(position + 1);
		}
	}
}
