/*
 * A dialog that shows one layout and has no buttons; besides Back, a touch outside it is the way
 * to close it.
 */
package cn.velnovex.edog.send;

import android.app.Dialog;
import android.content.Context;

import cn.velnovex.edog.R;

/** What the position types mean; a touch outside it closes it. */
class HelpDialog extends Dialog {

	HelpDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_position_types_help);
		setCanceledOnTouchOutside(true);
	}
}
