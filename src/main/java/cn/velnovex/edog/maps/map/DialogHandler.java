/*
 * A Handler whose message what is either a dialog button's view id or 2, sorted by a switch. It
 * works on NaviFragment's dialogFragment and routes fields directly.
 */
package cn.velnovex.edog.maps.map;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.RouteMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The route dialogs' buttons (MapMainDialogFragment sends the button's id, or the dialog type when
 * its countdown runs out): the route summary's countdown starts the guidance, "quit count" stops
 * the countdown, "route" opens the route choice (RouteMapActivity) with the planned routes, and
 * quit or close shut the dialog.
 */
class DialogHandler extends Handler {

	private final NaviFragment fragment;

	DialogHandler(NaviFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Case 2 starts guidance and does not dismiss the dialog.
		case 2:
			fragment.startNaviRoute();
			break;
		case R.id.quitCount:
		case R.id.quitCountLayout:
			// dialogFragment can be null, so every use checks it first.
			if (fragment.dialogFragment != null) {
				fragment.dialogFragment.hideProgress();
			}
			break;
		case R.id.routeButton:
			// fragment.routes can hold null slots. Only the non-null routes are passed on, so [a,
			// null, b] reaches RouteMapActivity as [a, b].
			List<RouteInfo> planned = new ArrayList<RouteInfo>();
			for (RouteInfo route : fragment.routes) {
				if (route != null) {
					planned.add(route);
				}
			}
			Intent intent = new Intent(fragment.getActivity(), RouteMapActivity.class);
			intent.putExtra("routeInfos", planned.toArray(new RouteInfo[planned.size()]));
			fragment.startActivity(intent);
			// The dialog is closed after the route screen has been started.
			dismiss();
			break;
		case R.id.quitButton:
		case R.id.iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void dismiss() {
		if (fragment.dialogFragment != null) {
			// dismissAllowingStateLoss still closes the dialog after the activity has saved its
			// state, where a plain dismiss would throw.
			fragment.dialogFragment.dismissAllowingStateLoss();
		}
	}
}
