/*
 * Builds and shows a bottom sheet from a title, an item array and a cancel text. An anonymous
 * BaseAdapter lays out the title, the items and the cancel row as the rows of one ListView. The
 * item-click listener turns a row position back into an item index. Choosing a row dismisses the
 * sheet before the callback runs. Touching outside also closes it, with no callback.
 */
package cydelor.group.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.R;

/**
 * A sheet of choices at the bottom of the screen: an optional title, one row per item and a
 * cancel row. A tap reports the item's index, or items.length for cancel, and closes the sheet.
 */
public class AlertUtils {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * These double as getItemViewType values, so they must stay from 0 to 2 to fit
	 * getViewTypeCount.
	 */
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_CANCEL = 2;

	/**
	 * Shows the sheet and returns it. An empty title shows none; an empty exit text gives the
	 * cancel row the platform's "Cancel".
	 */
	public static Dialog showAlert(final Context context, final String title,
			final String[] items, String exit, final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context, R.style.Theme_sheet_dialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		final boolean hasTitle = !TextUtils.isEmpty(title);
		final String cancelText = TextUtils.isEmpty(exit)
				? context.getString(android.R.string.cancel) : exit;
		// Null items act as an empty array, leaving only the title and cancel rows, so cancel then
		// reports 0.
		final String[] choices = items != null ? items : new String[0];

		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Example: a title and three items give 5 rows, with 0 the title, 1 to 3 the items
				// and 4 cancel.
				return choices.length + 1 + (hasTitle ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Three types mean the list only recycles a view of the same layout, so a
				// convertView below already has the right layout.
				return 3;
			}

			@Override
			public int getItemViewType(int position) {
				if (hasTitle && position == 0) {
					return TYPE_TITLE;
				}
				return position == getCount() - 1 ? TYPE_CANCEL : TYPE_ITEM;
			}

			@Override
			public boolean isEnabled(int position) {
				// The title row is disabled, so it never reaches the click listener.
				return getItemViewType(position) != TYPE_TITLE;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int type = getItemViewType(position);
				if (convertView == null) {
					int layoutId = type == TYPE_TITLE ? R.layout.alert_dialog_menu_list_layout_title
							: type == TYPE_CANCEL ? R.layout.alert_dialog_menu_list_layout_cancel
									: R.layout.alert_dialog_menu_list_layout;
					convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
				}
				TextView text = (TextView) convertView.findViewById(R.id.popup_text);
				if (type == TYPE_TITLE) {
					text.setText(title);
				} else if (type == TYPE_CANCEL) {
					text.setText(cancelText);
				} else {
					// With a title, position 2 shows choices[1]; without one, it shows choices[2].
					text.setText(choices[position - (hasTitle ? 1 : 0)]);
				}
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the five-row example, position 4 gives 3, which is choices.length, the cancel
				// value.
				int index = position - (hasTitle ? 1 : 0);
				// Dismissed first, so the sheet is gone whatever the callback goes on to do.
				dialog.dismiss();
				if (alertDo != null) {
					// The cancel row is the last one, so it reports choices.length.
					alertDo.onClick(index);
				}
			}
		});

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Placed at the bottom of the screen and stretched to full width.
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
