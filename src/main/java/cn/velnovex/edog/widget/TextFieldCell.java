/*
 * Builds a labelled input row by inflating text_field_cell into this LinearLayout and setting the
 * label from a string resource.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;

/** A form row: a label and its text field (R.id.textfield). */
public class TextFieldCell extends LinearLayout {

	public TextFieldCell(Context context, AttributeSet attrs, int labelRes) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's views here, so the findViewById below
		// finds the label.
		LayoutInflater.from(context).inflate(R.layout.text_field_cell, this);
		((TextView) findViewById(R.id.text_field_label)).setText(labelRes);
	}
}
