/*
 * The close-button action for RouteDialog: it shows a toast whose text embeds the link.
 */
package cn.velnovex.edog.pick;

import android.view.View;

import cn.velnovex.edog.R;

/** Closing without sending: the link stays valid until it expires; the user is told so. */
public class RouteFailureListener implements View.OnClickListener {
	private final PositionRequestActivity activity;
	private final String url;

	public RouteFailureListener(PositionRequestActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// run is called directly rather than posted, because a click handler already runs on the
		// UI thread.
		new ShowToastTask(activity, activity.getString(R.string.share_drive_not_sent, url)).run();
	}
}
