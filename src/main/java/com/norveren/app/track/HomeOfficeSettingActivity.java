/*
 * Lets the user view, pick, clear and swap a saved home place and company place, then start
 * time-optimised navigation between them. loadData reads the first favourite of type "home" and of
 * type "company" from the database and fills the two fields in the order set by fromOfficeToHome.
 * onClick sends field taps to the search screen, deletes, toggles the direction or builds a route.
 * The route button always passes home first and office second, and startNavi swaps them when the
 * direction is reversed. mHandler is shared with the navigation fragment so that a navigation
 * error closes the progress dialog.
 */
package com.norveren.app.track;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.ProgressDialogUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.navi.CTBNavi;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.SearchAddPointActivity;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;

public class HomeOfficeSettingActivity extends CTBActivity implements View.OnClickListener {

	// member
	private boolean fromOfficeToHome;

	/**
	 * Static, and set to true each time startNavi requests a route; nothing in this class resets
	 * it.
	 */
	public static boolean isFirstTrack;

	private TextView text_title;

	private ImageButton imagebutton_left;

	private ImageButton imagebutton_right;

	private TextView fromTv, toTv;

	private TextView fromTitle, toTitle;

	private Button choose_route;

	private CTBNaviFragment naviFragment;

	/**
	 * Created for each route request; cancelled on resume, on the navigation error message, or
	 * when the destination is rejected.
	 */
	private ProgressDialogUtils progress;
	/**
	 * Registered with the navigation fragment as its error handler and also used to delay a route
	 * start; returning false lets the message continue to Handler.handleMessage as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CTBMapBaseActivity.MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
				if (progress != null) {
					progress.cancel();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_track_setting);
		naviFragment = CTBNaviFragment.getInstance();
		initTitleBar();
		View change = findViewById(R.id.home_office_change);
		View fromDelete = findViewById(R.id.from_delete);
		View toDelete = findViewById(R.id.to_delete);
		change.setOnClickListener(this);
		fromDelete.setOnClickListener(this);
		toDelete.setOnClickListener(this);
		fromTv = (TextView) findViewById(R.id.from_tv);
		toTv = (TextView) findViewById(R.id.to_tv);
		fromTitle = (TextView) findViewById(R.id.from_title);
		toTitle = (TextView) findViewById(R.id.to_title);
		TextPaint tp1 = fromTitle.getPaint();
		tp1.setFakeBoldText(true);
		TextPaint tp2 = toTitle.getPaint();
		tp2.setFakeBoldText(true);
		toTv.setClickable(true);
		toTv.setFocusable(true);
		toTv.setOnClickListener(this);
		fromTv.setClickable(true);
		fromTv.setFocusable(true);
		fromTv.setOnClickListener(this);

		choose_route = (Button) findViewById(R.id.choose_route);
		choose_route.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish() only schedules closing, so the dialog cancel and loadData below still run in
		// this call.
		if (isSetting()) {
			finish();
		}
		if (progress != null) {
			progress.cancel();
		}
		// Reloading on each resume shows places that were just saved in the search screen.
		loadData();
	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		text_title.setText("设置地点");
	}

	/**
	 * Opens the search screen only when the favourite is null or either coordinate is exactly 0.0;
	 * for example, lat 31.2 with lng 0.0 opens it, while a fully located favourite makes the tap
	 * do nothing.
	 */
	private void showFavoriteActivity(FavoriteTable favorite) {
		if (favorite != null) {
			if (favorite.getLocation().latitude != 0.0 && favorite.getLocation().longitude != 0.0) {
				return;
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, SearchAddPointActivity.class);
		intent.putExtra("favorite", favorite);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_route:
			// Both fields must show text; otherwise the button is disabled and nothing is
			// computed.
			if (!TextUtils.isEmpty(fromTv.getText()) && !TextUtils.isEmpty(toTv.getText())) {
				progress = new ProgressDialogUtils(HomeOfficeSettingActivity.this, "正在计算路线", null);
				progress.show();
				// Home and company are always read in this order whatever the direction, because
				// startNavi does the swap.
				FavoriteTable homeFavorite = null;
				List<FavoriteTable> homeList = DataBaseHelper.getInstance(HomeOfficeSettingActivity.this)
						.getFavoriteDBManager().getListByType("home");
				if (homeList != null && homeList.size() > 0) {
					homeFavorite = homeList.get(0);
				}
				FavoriteTable officeFavorite = null;
				List<FavoriteTable> officeList = DataBaseHelper.getInstance(HomeOfficeSettingActivity.this)
						.getFavoriteDBManager().getListByType("company");
				if (officeList != null && officeList.size() > 0) {
					officeFavorite = officeList.get(0);
				}
				final PoiObject fromPoiObject = new PoiObject(homeFavorite.getName(), homeFavorite.getAddress(),
						homeFavorite.getLocation(), homeFavorite.getPhone());
				final PoiObject toPoiObject = new PoiObject(officeFavorite.getName(), officeFavorite.getAddress(),
						officeFavorite.getLocation(), officeFavorite.getPhone());
				// If guidance is running, it is ended first and the new route starts 2000 ms
				// later; otherwise the route starts at once.
				boolean isGuiding = false;
				if (naviFragment != null) {
					isGuiding = naviFragment.isGuiding();
				}
				if (isGuiding) {
					naviFragment.onEventUpdate(naviFragment.getCTBNavi(),
							CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
					// give the running navigation time to end before starting the new route
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startNavi(fromPoiObject, toPoiObject);
							return;
						}
					}, 2000);
				} else {
					startNavi(fromPoiObject, toPoiObject);
				}
			} else {
				choose_route.setEnabled(false);
			}
			break;
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			Intent intent = new Intent(this, MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// The favourite shown in each field depends on the direction: the from field holds the
		// company when reversed and home otherwise.
		case R.id.from_tv:
			if (fromOfficeToHome) {
				showFavoriteActivity(getOfficeFavarite());
			} else {
				showFavoriteActivity(getHomeFavarite());
			}

			break;
		// Deletes the first stored favourite of the type shown in this field, then reloads so the
		// field and button state match the database.
		case R.id.from_delete:
			if (fromOfficeToHome) {
				fromTv.setText(null);
				deleteOffice();
			} else {
				deleteHome();
			}
			loadData();
			break;
		case R.id.to_tv:
			if (fromOfficeToHome) {
				showFavoriteActivity(getHomeFavarite());
			} else {
				showFavoriteActivity(getOfficeFavarite());
			}
			break;
		case R.id.to_delete:
			if (fromOfficeToHome) {
				fromTv.setText(null);
				deleteHome();
			} else {
				deleteOffice();
			}
			loadData();
			break;
		case R.id.home_office_change:
			// Only the display order changes; the stored favourites are untouched.
			fromOfficeToHome = !fromOfficeToHome;
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Picks start and destination by direction, rejects an unusable destination, records the
	 * destination on the current user and in search history, and requests a route that favours
	 * time. The start is recorded only after the request.
	 */
	private void startNavi(PoiObject fromPoiObject, PoiObject toPoiObject) {
		PoiObject start = fromPoiObject;
		PoiObject dest = toPoiObject;
		if (fromOfficeToHome) {
			start = toPoiObject;
			dest = fromPoiObject;
		}

		if (naviFragment != null) {
			naviFragment.setErrorOccurredHandler(mHandler);
		}
		// A destination is rejected if it is null, has no location, has an empty address, or its
		// address equals either of two status strings from the library's resources.
		if (dest == null || dest.getLocation() == null || dest.getAddress().equalsIgnoreCase("")
				|| dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address))
				|| dest.getAddress().equalsIgnoreCase(getString(cydelor.group.R.string.tv_searching_address_error))) {
			Toast.makeText(this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
			if (progress != null) {
				progress.cancel();
			}
			return;
		}

		// An empty name falls back to the address; for example, name "" with address "X" stores
		// "X".
		this.getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("") ? dest.getAddress() : dest.getName();
		this.getCurrentUser().naviDestLat = dest.getLocation().latitude;
		this.getCurrentUser().naviDestLng = dest.getLocation().longitude;
		SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);
		isFirstTrack = true;
		naviFragment.routeNaviWithStartPoint(start, dest, CTBNavi.CTBNaviRule.kCTBRuleTime, false);

		this.getCurrentUser().naviStartAddress = start.getName().equalsIgnoreCase("") ? start.getAddress() : start
				.getName();
		this.getCurrentUser().naviStartLat = start.getLocation().latitude;
		this.getCurrentUser().naviStartLng = start.getLocation().longitude;
		return;

	}

	/**
	 * Only the first row of the type is removed; if there are more rows, the next one becomes the
	 * shown place.
	 */
	private void deleteOffice() {
		List<FavoriteTable> officeList = DataBaseHelper.getInstance(this).getFavoriteDBManager()
				.getListByType("company");
		if (officeList != null && officeList.size() > 0) {
			DataBaseHelper.getInstance(this).getFavoriteDBManager().delete(officeList.get(0));
		}
	}

	private void deleteHome() {
		List<FavoriteTable> homeList = DataBaseHelper.getInstance(this).getFavoriteDBManager().getListByType("home");
		if (homeList != null && homeList.size() > 0) {
			DataBaseHelper.getInstance(this).getFavoriteDBManager().delete(homeList.get(0));
		}

	}

	/**
	 * When no home row exists, this returns a new FavoriteTable built with the type, so the search
	 * screen always receives a non-null favourite.
	 */
	private FavoriteTable getHomeFavarite() {
		FavoriteTable homeFavorite = new FavoriteTable("home");
		List<FavoriteTable> homeList = DataBaseHelper.getInstance(this).getFavoriteDBManager().getListByType("home");
		if (homeList != null && homeList.size() > 0) {
			homeFavorite = homeList.get(0);
		}
		return homeFavorite;
	}

	private FavoriteTable getOfficeFavarite() {
		FavoriteTable officeFavorite = new FavoriteTable("company");
		List<FavoriteTable> officeList = DataBaseHelper.getInstance(this).getFavoriteDBManager()
				.getListByType("company");
		if (officeList != null && officeList.size() > 0) {
			officeFavorite = officeList.get(0);
		}
		return officeFavorite;
	}

	/**
	 * Shows each place as its name, or its address when the name is empty, puts home and company
	 * in the fields in the current order, and enables the route button only when both fields have
	 * text. A missing favourite leaves its field empty.
	 */
	private void loadData() {
		FavoriteTable homeFavorite = null;
		List<FavoriteTable> homeList = DataBaseHelper.getInstance(this).getFavoriteDBManager().getListByType("home");
		if (homeList != null && homeList.size() > 0) {
			homeFavorite = homeList.get(0);
		}
		FavoriteTable officeFavorite = null;
		List<FavoriteTable> officeList = DataBaseHelper.getInstance(this).getFavoriteDBManager()
				.getListByType("company");
		if (officeList != null && officeList.size() > 0) {
			officeFavorite = officeList.get(0);
		}
		String homeName = null;
		if (homeFavorite != null) {
			if (TextUtils.isEmpty(homeFavorite.getName())) {
				homeName = homeFavorite.getAddress();
			} else {
				homeName = homeFavorite.getName();
			}
		}
		String officeName = null;
		if (officeFavorite != null) {
			if (TextUtils.isEmpty(officeFavorite.getName())) {
				officeName = officeFavorite.getAddress();
			} else {
				officeName = officeFavorite.getName();
			}
		}
		if (fromOfficeToHome) {
			fromTitle.setText("公司");
			toTitle.setText("家");
			fromTv.setText(officeName);
			toTv.setText(homeName);
		} else {
			fromTitle.setText("家");
			toTitle.setText("公司");
			fromTv.setText(homeName);
			toTv.setText(officeName);
		}
		if (TextUtils.isEmpty(fromTv.getText()) || TextUtils.isEmpty(toTv.getText())) {
			choose_route.setEnabled(false);
		} else {
			choose_route.setEnabled(true);
		}
	}

	/**
	 * Reads a boolean preference that defaults to false when it has never been stored.
	 */
	private boolean isSetting() {
		return SettingPreferences.getSettingValue(this, "home_office_track_setting", false);
	}

	@Override
	protected void onDestroy() {
		// Clears the error handler so that the fragment stops posting to this activity's handler
		// after it is destroyed.
		if (naviFragment != null) {
			naviFragment.setErrorOccurredHandler(null);
		}
		super.onDestroy();
	}

}
