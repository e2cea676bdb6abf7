/*
 * A two-button dialog that closes itself and then hands the click to one of two listeners the
 * caller supplies. Any view other than the send button is treated as the close button.
 */
package cn.velnovex.edog.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.velnovex.edog.R;

/** The drive link is ready: send it, or close. Both buttons close the dialog first. */
public class RouteDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener successListener;
	private View.OnClickListener failureListener;

	public RouteDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_route);
		findViewById(R.id.route_send).setOnClickListener(this);
		findViewById(R.id.route_close).setOnClickListener(this);
	}

	/** The send button. */
	public void setSuccessListener(View.OnClickListener l) {
		successListener = l;
	}

	/** The close button. */
	public void setFailureListener(View.OnClickListener l) {
		failureListener = l;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Example: a click on route_send picks successListener, and a click on route_close picks
		// failureListener. A listener that was never set is skipped, so that button then only
		// closes the dialog.
		View.OnClickListener l = v.getId() == R.id.route_send ? successListener : failureListener;
		if (l != null) {
			l.onClick(v);
		}
	}
}
