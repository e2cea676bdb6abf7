/*
 * Extends DialogUtils with a constructor that can replace the confirm label, and adds two static
 * helpers. buildShareText builds one share line from a place or a text, plus a link.
 * showShareDialog shows that line, and its confirm starts SendSnsActivity with the link, the place
 * and the expiry.
 */
package cn.velnovex.edog.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.send.SendSnsActivity;

import cydelor.group.sharelogin.model.DialogUtils;

/**
 * The old screens' confirm dialog: the app's two-button dialog (DialogUtils), whose listener
 * hears 1 for confirm and 0 for cancel. It also words the share texts of the send screens and
 * offers a share link to the social networks (SendSnsActivity).
 */
public class ConfirmDialog extends DialogUtils {

	public ConfirmDialog(Context context, String title, String message, OnDialogSelectId listener) {
		super(context, title, message, listener);
	}

	public ConfirmDialog(Context context, String title, String message, OnDialogSelectId listener,
			int type) {
		super(context, title, message, listener, type);
	}

	/** confirmText null keeps the confirm button's own word. */
	public ConfirmDialog(Context context, String title, String message, String confirmText,
			OnDialogSelectId listener) {
		// The label is replaced only after the super constructor has built the dialog.
		super(context, title, message, listener);
		if (confirmText != null) {
			setConfirmText(confirmText);
		}
	}

	/**
	 * The text of a share: 101 the car's position (text leads), 103 a place (its name and
	 * address), 105 a car (its description); the link ends it.
	 */
	public static String buildShareText(PoiObject poi, String url, String text, int type) {
		StringBuilder share = new StringBuilder();
		// Type 103 uses the place only when poi is not null. Otherwise, as for 101, 105 or any
		// other type, the text is used, and a null text adds nothing.
		if (type == 103 && poi != null) {
			share.append(poi.getName());
			if (!TextUtils.isEmpty(poi.getAddress())) {
				// The address goes in full-width brackets right after the name. An empty address
				// adds nothing.
				share.append("（").append(poi.getAddress()).append("）");
			}
		} else if (text != null) {
			share.append(text);
		}
		// With text "Here" and url "abc" the result is "Here abc". An empty url leaves the text
		// alone.
		if (!TextUtils.isEmpty(url)) {
			share.append(' ').append(url);
		}
		// trim removes the leading space left when no name or text came first, so a link alone
		// comes out bare.
		return share.toString().trim();
	}

	/**
	 * Offers the link a send screen got: confirming opens SendSnsActivity with it (extras from =
	 * the screen's class name, url, poiObject, expire in seconds).
	 */
	public static void showShareDialog(final Fragment fragment, final String url, final PoiObject poi,
			String title, final long expire, int type, LinearLayout layout) {
		// The fragment must be attached, or the context is null.
		final Context context = fragment.getActivity();
		// A one-slot array lets the anonymous listener reach the dialog made in the same
		// statement, since a local variable is not yet assigned there.
		final ConfirmDialog[] dialog = new ConfirmDialog[1];
		// The title is also the text argument, so for types other than 103 the message begins with
		// the title.
		dialog[0] = new ConfirmDialog(context, title, buildShareText(poi, url, title, type), new OnDialogSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Both buttons close the dialog, and only button 1 opens the send screen.
				dialog[0].dismiss();
				if (whichButton == 1) {
					Intent send = new Intent(context, SendSnsActivity.class);
					// from carries the fragment's simple class name, not the full one.
					send.putExtra("from", fragment.getClass().getSimpleName());
					send.putExtra("url", url);
					send.putExtra("poiObject", poi);
					// expire is put as a long extra.
					send.putExtra("expire", expire);
					context.startActivity(send);
				}
			}
		});
		dialog[0].show();
	}
}
