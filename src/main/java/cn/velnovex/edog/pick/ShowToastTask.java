/*
 * A Runnable that shows a fixed short toast, so the same text can be posted to runOnUiThread from
 * a network callback or run directly from a click.
 */
package cn.velnovex.edog.pick;

import android.app.Activity;
import android.widget.Toast;

/** Shows a short toast (run on the UI thread). */
public class ShowToastTask implements Runnable {
	private final Activity activity;
	private final String text;

	public ShowToastTask(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
