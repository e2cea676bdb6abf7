/*
 * Describes a form row and builds a fresh view for it on every getView call; nothing is cached
 * between calls.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.R;

/** A text row of a form (a UITableView section): a title, an optional subtitle and a chevron. */
public class ItemRow {
	private final String title;
	private final String subtitle;
	private final boolean chevron;

	public ItemRow(String title, boolean chevron) {
		this(title, null, chevron);
	}

	public ItemRow(String title, String subtitle, boolean chevron) {
		this.title = title;
		this.subtitle = subtitle;
		this.chevron = chevron;
	}

	public View getView(Context context) {
		// Inflated with no parent, so the layout_ attributes on the layout's root are not applied
		// here. The caller adds the view to its parent.
		View v = LayoutInflater.from(context).inflate(R.layout.item_row, null);
		((TextView) v.findViewById(R.id.item_row_title)).setText(title);
		TextView sub = (TextView) v.findViewById(R.id.item_row_subtitle);
		sub.setText(subtitle);
		// A null subtitle hides the subtitle view entirely, so a row made with the two-argument
		// constructor takes no space for it.
		sub.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
		v.findViewById(R.id.item_row_chevron).setVisibility(chevron ? View.VISIBLE : View.GONE);
		return v;
	}
}
