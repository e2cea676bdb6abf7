/*
 * Sends the user's current position to the server for sharing, together with the navigation
 * destination when guiding, and then shows the link the server returns. A tap on the share button
 * shows a progress box and calls requestPickRoute, which passes this activity as the HttpCallback.
 * onResponse opens a RouteDialog with the returned url, and each failure goes through onError,
 * which dismisses the box and shows a toast. PickDialog and RouteDialog both sit at the bottom,
 * and each one dismisses the other before showing.
 */
package cn.velnovex.edog.pick;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.error.CarShareNoDataError;
import cn.velnovex.edog.error.CarShareRetError;
import cn.velnovex.edog.error.ParseException;
import cn.velnovex.edog.net.HttpCallback;
import cn.velnovex.edog.net.api.AccountHolder;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cn.velnovex.edog.model.PushModel;
import cn.velnovex.edog.msgbox.MessageBox;

import com.google.gson.Gson;
import com.norveren.android.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionRequestActivity extends BaseActivity implements HttpCallback{
	private TextView titleView;
	private TextView shareButton;
	private ImageView iconView;
	private TextView subtitleView;
	private RelativeLayout pickLayout;
	TextView hintView;
	
	/**
	 * 2 * 60 * 60 = 7200 seconds. requestRoute gets this value in seconds, while the share click
	 * stores it in preferences times 1000, as 7 200 000.
	 */
	long expireSeconds = 2L*60*60;// 两小时有效

	private PickDialog pickDialog = null;
	private RouteDialog routeDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acty_position_request);
		setTitleText(R.string.pickdialog_title);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.endPage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.startPage(this);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		hintView  = (TextView) findViewById(R.id.hint);
		shareButton = (TextView) findViewById(R.id.share_btn);
		// Both clickable views use this activity as their listener, and onClick below tells them
		// apart by id.
		shareButton.setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.icon);
		subtitleView = (TextView) findViewById(R.id.subtitle);

		pickLayout = (RelativeLayout) findViewById(R.id.pick_layout);
		pickLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch acts only on this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_btn: {
			PageTracker.trackEvent(this.context, R.string.trackevent_getposition);
			MessageBox.show(this,"获取中");
			PrefsStore.getInstance(context).putLong("pick_route_expiration", expireSeconds*1000);
			requestPickRoute();
			break;
		}
		case R.id.pick_layout: {
			PageTracker.trackEvent(this.context, R.string.trackevent_cancelGetPosition);

			if (routeDialog != null && routeDialog.isShowing()) {
				routeDialog.dismiss();
			}

			pickDialog = new PickDialog(this, R.style.Theme_dialog_translucent);
			styleDialog(pickDialog);
			pickDialog.show();
			pickDialog.setOnPickListener(new PickDialogListener(this));

			break;
		}
		}
	}

	private void showRouteDialog(final String url) {
		if (pickDialog != null && pickDialog.isShowing()) {
			pickDialog.dismiss();
		}
		// Each call builds a new dialog, and the returned url goes to both the success and the
		// failure listener.
		routeDialog = new RouteDialog(this, R.style.Theme_dialog_translucent);
		styleDialog(routeDialog);
		routeDialog.show();
		routeDialog.setSuccessListener(new RouteSuccessListener(this, url));
		routeDialog.setFailureListener(new RouteFailureListener(this, url));
	}

	// 对话框显示在底部，高度自适应
	private void styleDialog(Dialog dialog) {
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
	}
	
	public void requestPickRoute() {
		// 当前目的地
		int wayLatitude = 0;
		int wayLongitude = 0;
		int wayTime = 0;
		int wayDistance = 0;
		if (App.naviEngine.isGuiding()) {
			LatLng mapPoint = App.naviEngine.getDestLL();
			if (mapPoint != null) {
				// Five decimal places, the same scale as the current position below. For example,
				// 39.915 becomes 3 991 500.
				wayLatitude = (int) (mapPoint.latitude * 100000);
				wayLongitude = (int) (mapPoint.longitude * 100000);
			}
			// Remaining time and distance come from the latest guidance info, in whatever units
			// the engine reports.
			wayTime = App.naviEngine.getLastDGInfo().m_RouteRemainTime;//剩余时间
			wayDistance = App.naviEngine.getLastDGInfo().m_RouteRemainDis;//剩余距离
		}
		// 获取当前位置
		if (App.instance.lastLocation == null) {
			// The error uses the share url as its key so onError acts on it, dismissing the box
			// and showing the server error toast.
			onError("c=location&m=drive&d=share", new CarShareNoDataError("have no location"));
			return;
		}
		// 时速
		int speed = (int) App.instance.lastLocation.getSpeed();
		// 获取当前位置
		int latitude = (int) (App.instance.lastLocation.getLatitude() * 100000);
		int longitude = (int) (App.instance.lastLocation.getLongitude() * 100000);

		// The reply or the failure comes back to onResponse or onError, because this activity is
		// passed as the callback.
		AccountHolder.getInstance().requestRoute(
				3, 
				latitude, 
				longitude, 
				expireSeconds, 
				speed,
				wayLatitude, 
				wayLongitude, 
				wayTime, 
				wayDistance,
				this);
	}

	@Override
	public void onResponse(String url, String content) {
		// Only the share url is handled, and replies for other urls are ignored here.
		if ("c=location&m=drive&d=share".equals(url)) {
			MessageBox.dismiss();
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("ret")) {
					// Success needs ret 200 and a non-empty url. For example {"ret":200,"url":""}
					// goes to the error branch with CarShareRetError(200).
					if (json.optInt("ret") == 200 && json.has("url") && !TextUtils.isEmpty(json.optString("url"))) {
						showRouteDialog(json.optString("url"));
					} else {
						onError("c=location&m=drive&d=share", new CarShareRetError(json.optInt("ret")));
					}
				} else {
					onError("c=location&m=drive&d=share", new CarShareNoDataError("has no ret", content));
				}
			} catch (JSONException e) {
				// Content that is not a JSON object ends here and shows the same toast as the
				// other failures.
				onError("c=location&m=drive&d=share", new ParseException(e));
				e.printStackTrace();
			}
			
			
			Log.i("hh", "content:  "+content);
		}
	}

	@Override
	public void onError(String url, Throwable throwable) {
		if ("c=location&m=drive&d=share".equals(url)) {
			MessageBox.dismiss();
			showToast(getString(R.string.server_error_hint));
		}
	}
	
	private void showToast(final String data) {
		// Posting to the UI thread lets onError show the toast whichever thread calls it.
		runOnUiThread(new ShowToastTask(this, data));
	}
	
	@Override
	protected void handlePushIntent(Intent intent) {
		Log.i("hh", "接人收到推送");
		// Only intents with the push_message action are examined, and null or other actions return
		// at once.
		if (intent == null || !"cn.velnovex.edog.push_message".equals(intent.getAction())) {
			return;
		}

		String pushString = intent.getStringExtra("pushmessage");
		try {
			PushModel pushModel = new Gson().fromJson(pushString, PushModel.class);
			// Processing goes on only for a parsed model whose custom_content has msg_type 3 and
			// type 6.
			if (pushModel == null || pushModel.custom_content == null || 
					pushModel.custom_content.msg_type != 3 || pushModel.custom_content.type != 6) {
				return;
			}
			int lat = pushModel.custom_content.lat;
			int lng = pushModel.custom_content.lng;
		} catch (Exception e) {
			// Any exception from Gson or the checks above goes to reportError instead of reaching
			// the caller.
			reportError(e);
		}
	}

}
