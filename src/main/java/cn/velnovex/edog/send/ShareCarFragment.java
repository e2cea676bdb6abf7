/*
 * Page that shares the car's live position. The share button shows a loading box and sends the
 * current fix and speed, plus the destination and remaining route while navigating. The pick row
 * stops continuous location upload in BaseService and opens a PickDialog. The fragment is its own
 * HttpCallback: onResponse turns a good reply into the share dialog, and every failure goes
 * through onError, which hides the loading box and shows a toast. The destination line is set from
 * the navigation manager's state when the views are bound.
 */
package cn.velnovex.edog.send;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.error.CarShareNoDataError;
import cn.velnovex.edog.error.CarShareRetError;
import cn.velnovex.edog.error.ParseException;
import cn.velnovex.edog.net.HttpCallback;
import cn.velnovex.edog.net.api.AccountHolder;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.msgbox.MessageBox;
import cn.velnovex.edog.pick.PickDialog;
import cn.velnovex.edog.pick.ShowToastTask;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.util.ConfirmDialog;

import com.autonavi.tbt.DGNaviInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCarFragment extends Fragment implements View.OnClickListener,HttpCallback {

	private RelativeLayout pickRow;
	private TextView shareTitleText,destinationText;

	TextView statusText;
	private TextView shareButton;

	/**
	 * These request fields persist between calls. The destination and remaining route values start
	 * at 0 and only change while guiding.
	 */
	private int speed;
	private int guideMode;
	private int remainTime;
	private int remainDistance;
	private long latitudeE5;
	private long longitudeE5;
	private long destLatitudeE5;
	private long destLongitudeE5;
	private PickDialog pickDialog = null;
	/**
	 * The share lifetime in seconds: 2 * 60 * 60 = 7200, two hours. It is sent with the request
	 * and passed on to the share dialog.
	 */
	long expireSeconds = 2 * 60 * 60;
	private LinearLayout container;


	/**
	 * A public no-arg constructor lets the framework recreate the fragment. In that case container
	 * stays null.
	 */
	public ShareCarFragment() {
	}

	public ShareCarFragment(LinearLayout container) {
		this.container = container;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_car, container,
				false);
		bindViews(view);
		return view;
	}

	public void bindViews(View view) {
		this.shareTitleText = (TextView) view.findViewById(R.id.shareTitleText);
		this.pickRow = (RelativeLayout) view.findViewById(R.id.pick_row);
		this.pickRow.setOnClickListener(this);
		this.destinationText = (TextView) view.findViewById(R.id.dest_address_show);
		// The active guidance destination is shown first. Otherwise the prepared destination is
		// shown, and with neither the line is hidden. An empty or null address counts as none.
		if (App.naviManager.isGuiding()
				&& !"".equals(App.naviManager.getDestAddress())
				&& App.naviManager.getDestAddress() != null) {
			destinationText.setVisibility(View.VISIBLE);
			destinationText.setText(getResources().getString(R.string.dest_text) + App.naviManager.getDestAddress());
		} else if (App.naviManager.isPrepare()
				&& !"".equals(App.naviManager.getPrepareDestAddress())
				&& App.naviManager.getPrepareDestAddress() != null) {
			destinationText.setVisibility(View.VISIBLE);
			if (App.naviManager.isGuiding()) {
				destinationText.setText(getResources().getString(
						R.string.dest_text)
						+ App.naviManager.getDestAddress());
			} else {
				destinationText.setText(getResources().getString(
						R.string.dest_text)
						+ App.naviManager.getPrepareDestAddress());
			}
		} else {
			destinationText.setVisibility(View.GONE);
		}
		pickRow.setOnLongClickListener(new CarLongClickListener(this));
		this.statusText = (TextView) view.findViewById(R.id.pick_text);
		this.shareButton = (TextView) view.findViewById(R.id.shareButton);
		this.shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shareButton:
			MessageBox.show(getActivity(), getString(R.string.send_location));
			this.requestShareLocation();
			PageTracker.onEvent(getActivity(), R.string.car_share_confirm_called);
			break;
		case R.id.pick_row:
			PageTracker.onEvent(getActivity(), R.string.car_share_pickup_called);
			Intent intent = new Intent(getActivity(),
					cn.velnovex.edog.service.BaseService.class);
			// Asks BaseService to stop continuous location upload before the pick dialog opens.
			intent.putExtra("flag", BaseService.FLAG_STOP_UPLOAD_LOC_CONTINUOUS);
			getActivity().startService(intent);
			pickDialog = new PickDialog(getActivity(), R.style.noTitleDialog);
			
			// styleDialog only sets the window attributes, so it has to run before show.
			styleDialog(pickDialog);
			pickDialog.show();
			pickDialog.setOnPickListener(new PickItemListener(this));
			break;
		default:
			break;
		}

		this.showDialogAtBottom(null);

	}

	/**
	 * Places the dialog at the bottom with full height and shows it. A null dialog does nothing.
	 */
	private void showDialogAtBottom(Dialog dialog) {
		if (dialog != null) {

			dialog.getWindow().setGravity(Gravity.BOTTOM);
			android.view.WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.x = 0; // Here is the param to set the x value
			params.y = -1000; // Here is the param to set the y value
			params.gravity = Gravity.BOTTOM;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.onWindowAttributesChanged(params);
			dialog.show();

		}
	}

	/**
	 * Builds the share request from the last fix. Guide mode is 2 while guiding, which also turns
	 * on App.instance.shareRouteEnabled, and 1 otherwise.
	 */
	public void requestShareLocation() {
		// With no location fix, failing through onError hides the loading box shown by onClick
		// and shows the error toast.
		if (App.instance.lastLocation == null) {
			onError("c=location&m=drive&d=share", new CarShareNoDataError(
			"have no location"));
			return;
		}
		if (App.naviManager.isGuiding()) {
			this.guideMode = 2;
			App.instance.shareRouteEnabled = true;
			MapPoint dest = App.naviManager.getDestLL();
			if (dest != null) {
				// Converts 1e-6 degree units to 1e-5 by integer division, which truncates. For
				// example 39909230 / 10 gives 3990923. If the destination is null, the previous
				// values are kept.
				this.destLatitudeE5 = dest.getLatitudeE6()/ 10 ;
				this.destLongitudeE5 = dest.getLongitudeE6() / 10;
			}

			// getLastDGInfo must return non-null while guiding, because its fields are read
			// directly.
			DGNaviInfo dgInfo = App.naviManager.getLastDGInfo();
			this.remainDistance = dgInfo.m_RouteRemainDis;
			this.remainTime = dgInfo.m_RouteRemainTime;
		} else {
			this.guideMode = 1;
		}

		this.speed = (int) App.instance.lastLocation.getSpeed();
		// Truncates to 1e-5 degree units as a long, then casts to int for the request.
		this.latitudeE5 = (long) (App.instance.lastLocation.getLatitude() * 1E5);
		this.longitudeE5 = (long) (App.instance.lastLocation.getLongitude() * 1E5);
		AccountHolder.getInstance().requestRoute(this.guideMode, (int) this.latitudeE5,
				(int) this.longitudeE5, this.expireSeconds, this.speed,
				(int) this.destLatitudeE5, (int) this.destLongitudeE5,
				this.remainTime, this.remainDistance, this);
	}

	@Override
	public void onResponse(String uri, String content) {
		// Handles both share endpoints. Success needs ret 200 and a non-empty url. Every failure
		// is reported under the drive uri so that onError hides the loading box and shows the
		// toast. A reply that comes after the fragment left its screen (turned or closed) only
		// hides the loading box.
		if ("c=location&m=drive&d=share".equals(uri)
				|| "c=location&m=upload&d=share".equals(uri)) {
			MessageBox.dismiss();
			if (getActivity() == null) {
				return;
			}
			try {
				JSONObject rep = new JSONObject(content);
				if (rep.has("ret")) {
					// A reply such as {"ret":200,"url":"…"} opens the share dialog with source
					// type 101. A missing or empty url counts as a failure.
					if (rep.optInt("ret") == 200 && rep.has("url")
							&& !TextUtils.isEmpty(rep.optString("url"))) {					
						ConfirmDialog
								.showShareDialog(this,
										rep.optString("url"),
										null,
										getResources().getString(
												R.string.share_url),
										this.expireSeconds,
										101,
										this.container);
					} else {
						onError("c=location&m=drive&d=share", new CarShareRetError(
								rep.optInt("ret")));
					}
				} else {
					onError("c=location&m=drive&d=share", new CarShareNoDataError(
							"has no ret", content));
				}
			} catch (JSONException e) {
				onError("c=location&m=drive&d=share", new ParseException(e));
				e.printStackTrace();
			}
			Log.i("hh", "content:  " + content);
		}
	}

	@Override
	public void onError(String uri, Throwable err) {
		// Only the drive uri is handled. Errors reported under any other uri, including the upload
		// share uri, are ignored here.
		if ("c=location&m=drive&d=share".equals(uri)) {
			MessageBox.dismiss();
			if (getActivity() != null) {
				this.showToast(getString(R.string.send_location_error));
			}
		}
	}

	private void showToast(String str) {
        // runOnUiThread runs the toast task on the UI thread, or at once if already on it, so this
        // can be called from any thread while attached.
        getActivity().runOnUiThread(new ShowToastTask(getActivity(), str));

    }

	/**
	 * Bottom gravity, a y offset of -1000 and a wrap-content height. Unlike showDialogAtBottom,
	 * this does not show the dialog.
	 */
	private void styleDialog(Dialog dialog) {
		dialog.getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0; //Here is the param to set the x value
        params.y = -1000; //Here is the param to set the y value 
        params.gravity =Gravity.BOTTOM ;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	dialog.onWindowAttributesChanged(params);
	}

	

}
