/*
 * Horizontal row of a hidden icon and an EditText that takes the remaining width; setup makes the
 * text single-line and setIcon reveals the icon.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A one-line text field of a form, with an optional icon before it. */
public class UITextField extends LinearLayout {

	public EditText editText;
	private final ImageView icon;

	public UITextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		icon = new ImageView(context);
		// GONE keeps the icon from taking any space until setIcon shows it.
		icon.setVisibility(GONE);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		editText = new EditText(context);
		// Width 0 with weight 1 lets the field fill whatever width the icon leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Readies the field for input: one line of text. */
	public void setup() {
		editText.setSingleLine(true);
		// Plain text input type; it replaces any type set earlier on the field.
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
		icon.setVisibility(VISIBLE);
	}
}
