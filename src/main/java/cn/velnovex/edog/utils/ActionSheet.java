package cn.velnovex.edog.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A sheet of choices under a title. The choices are numbered from 1 in the order given; the cancel
 * button (its label, or Android's "Cancel" when null) is 0. The sheet closes on any choice.
 */
public class ActionSheet {

	public interface OnItemClickListener {
		void onItemClick(ActionSheet actionSheet, int which);
	}

	private final AlertDialog dialog;

	private ActionSheet(Context context, String title, String[] items, String cancel, final OnItemClickListener listener) {
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onItemClick(ActionSheet.this, which + 1);
					}
				})
				.setNegativeButton(cancel != null ? cancel : context.getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								listener.onItemClick(ActionSheet.this, 0);
							}
						})
				.create();
	}

	public static ActionSheet show(Context context, String title, String[] items, String cancel, OnItemClickListener listener) {
		ActionSheet sheet = new ActionSheet(context, title, items, cancel, listener);
		sheet.dialog.show();
		return sheet;
	}
}
