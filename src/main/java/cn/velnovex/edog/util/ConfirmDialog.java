package cn.velnovex.edog.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.velnovex.edog.maps.model.PoiObject;

import cydelor.group.sharelogin.model.DialogUtils;

/**
 * The old screens' confirm dialog: the app's two-button dialog (DialogUtils), whose listener
 * hears 1 for confirm and 0 for cancel. It also offers the link a send screen got.
 */
public class ConfirmDialog extends DialogUtils {

	public ConfirmDialog(Context context, String title, String message, OnDialogSelectId listener,
			int type) {
		super(context, title, message, listener, type);
	}

	/**
	 * Shows the link a send screen got, with the place's name and address (103) or the text;
	 * confirming sends it on (the system's share chooser).
	 */
	public static void showShareDialog(final Fragment fragment, String url, PoiObject poi,
			final String title, long expire, int type, LinearLayout layout) {
		final Context context = fragment.getActivity();
		StringBuilder text = new StringBuilder();
		if (type == 103 && poi != null) {
			text.append(poi.getName());
			if (!TextUtils.isEmpty(poi.getAddress())) {
				text.append("（").append(poi.getAddress()).append("）");
			}
		} else if (title != null) {
			text.append(title);
		}
		final String share = text.append(' ').append(url).toString().trim();
		final ConfirmDialog[] dialog = new ConfirmDialog[1];
		dialog[0] = new ConfirmDialog(context, title, share, new OnDialogSelectId() {
			@Override
			public void onClick(int whichButton) {
				dialog[0].dismiss();
				if (whichButton == 1) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, share);
					context.startActivity(Intent.createChooser(send, title));
				}
			}
		}, TYPE_TWO_BUTTONS);
		dialog[0].show();
	}
}
