/*
 * The send-button action for RouteDialog: it starts BaseService's continuous location upload with
 * an expiry time, then opens a chooser to send the link as plain text.
 */
package cn.velnovex.edog.pick;

import android.content.Intent;
import android.view.View;

import cn.velnovex.edog.R;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.util.prefs.PrefsStore;

/**
 * Sending the link: the drive's position is uploaded from now until the share expires, and the
 * link goes out through the app the user picks.
 */
public class RouteSuccessListener implements View.OnClickListener {
	private final PositionRequestActivity activity;
	private final String url;

	public RouteSuccessListener(PositionRequestActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent upload = new Intent(activity, BaseService.class);
		upload.putExtra("flag", BaseService.FLAG_START_UPLOAD_LOC_CONTINUOUS);
		// The expiry is an absolute time: now plus the stored duration pick_route_expiration. For
		// example, a stored 3600000 at the moment t gives t + 3600000 ms.
		upload.putExtra("expire", System.currentTimeMillis()
				+ PrefsStore.getInstance(activity).getLong("pick_route_expiration"));
		upload.putExtra("type", 1);
		activity.startService(upload);

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_drive_text, url));
		// The upload has already started by the time the chooser opens, whether or not the user
		// goes on to share the link.
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.pickdialog_title)));
	}
}
