/*
 * A confirmation dialog whose two buttons are wired up in the constructor. A click first dismisses
 * the dialog, and only the confirm button then reaches the listener set through setOnPickListener.
 */
package cn.velnovex.edog.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.velnovex.edog.R;

/** Asks whether to stop sharing the drive; confirm calls the pick listener. Both buttons close it. */
public class PickDialog extends Dialog implements View.OnClickListener {

	/** The user confirmed. */
	public interface OnPickListener {
		void onPick();
	}

	private OnPickListener listener;

	public PickDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_pick);
		findViewById(R.id.pick_confirm).setOnClickListener(this);
		findViewById(R.id.pick_cancel).setOnClickListener(this);
	}

	public void setOnPickListener(OnPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is already closed when the listener runs. With no
		// listener set, confirm only closes the dialog.
		dismiss();
		if (v.getId() == R.id.pick_confirm && listener != null) {
			listener.onPick();
		}
	}
}
