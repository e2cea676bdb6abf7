/*
 * Shows the find-my-car map screen. It reads the saved parking record, lets the user zoom and
 * recentre, and shows the distance from the car to the parking spot. onClick only posts messages
 * to mainThreadHandler, which does the map work. The same handler is handed to the shared
 * navigation fragment in onCreate so it can receive car-position messages.
 * setParkingMapDisplayMode switches map orientation, button image and car icon, and stores the
 * applied mode in compassMode so the next location press continues from it. onDestroy removes the
 * handler registration and unbinds the map.
 */
package com.norveren.app.parking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.main.MapMainActivity;
import com.google.gson.Gson;

import java.io.InputStream;

/**
 * 找车模式
 * */
public class ParkingFindMyCarActivity extends CTBMapBaseActivity implements View.OnClickListener{

	private TextView text_title;
	private ImageButton imagebutton_right,imagebutton_left;
	private ImageButton ib_mylocation;//自车定位
	private ImageButton btn_zoom_in;//放大
	private ImageButton btn_zoom_out;//缩小
	/**
	 * Decoded once, on first use, by setParkingMapDisplayMode. The normal icon serves two modes
	 * and the car icon serves the third.
	 */
	private BitmapDescriptor loc_normal_descriptor,loc_car_descriptor;

	/**
	 * Holds the mode last applied by setParkingMapDisplayMode, so the next location-button press
	 * continues from it. It starts at UPDATE_NAVIINFO, the same mode the map fragment resets to
	 * whenever the map is moved.
	 */
	private int compassMode = MAIN_MSG_WHAT_UPDATE_NAVIINFO;
	private View ll_distance;
	private TextView tv_distance;
	/**
	 * Parking spot loaded in initView and used as the second point of the distance in the
	 * car-position case. It stays null when no record parses.
	 */
	private LatLng parkingMarkerLatlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_find_car);
		// mapFragment is assigned before the handler is registered, because the handler's zoom and
		// location cases call it directly.
		mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment_parking_record);
		// Registers this screen's handler with the shared navigation fragment. The car-position
		// case below reads a "car_position" parcelable from the messages it gets.
		CTBNaviFragment.getInstance().setParkingFindMyCarHandler(mainThreadHandler);
		initView();
	}

	private void initView() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("找车");

		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
        imagebutton_left =(ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);

		ib_mylocation = (ImageButton)findViewById(R.id.ib_mylocation);
		ib_mylocation.setOnClickListener(this);
		btn_zoom_in = (ImageButton)findViewById(R.id.btn_zoom_in);
		btn_zoom_in.setOnClickListener(this);
		btn_zoom_out = (ImageButton)findViewById(R.id.btn_zoom_out);
		btn_zoom_out.setOnClickListener(this);

		ll_distance = findViewById(R.id.ll_distance);
		// The distance panel stays hidden until the first car-position message arrives.
		ll_distance.setVisibility(View.GONE);
		
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		
		//停车位置
		String parkingInfo = SettingPreferences.getSetStringValue(this, "parking_info");
		// If parsing yields null, parkingMarkerLatlng keeps its null default.
		ParkingRecord saveParking = new Gson().fromJson(parkingInfo, ParkingRecord.class);
		if(saveParking != null){
			parkingMarkerLatlng = saveParking.getParkingPosition();
		}
	}

	private MainHandler mainThreadHandler = new MainHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAIN_MSG_WHAT_UI_ZOOM_IN:
				mapFragment.zoomIn();
				if (mapFragment.getMapStatus() != null) {
					// The zoom is truncated to an int and capped at 14 before it is compared with
					// the maximum level. For example, 15.7 becomes 15 and then 14, so the toast
					// shows only when getMaxZoomLevel() returns 14.
					int zoom = (int) mapFragment.getMapStatus().zoom;
					if (zoom > 14) {
						zoom = 14;
					}
					if (mapFragment.getMaxZoomLevel() == zoom) {
						Toast.makeText(ParkingFindMyCarActivity.this, "当前已是最大缩放级别", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case MAIN_MSG_WHAT_UI_ZOOM_OUT:
				mapFragment.zoomOut();
				if (mapFragment.getMapStatus() != null) {
					// The zoom is truncated and floored at 0. For example, 3.9 becomes 3, and the
					// toast shows only when that equals getMinZoomLevel().
					int zoom = (int) mapFragment.getMapStatus().zoom;
					if (zoom < 0) {
						zoom = 0;
					}
					if (mapFragment.getMinZoomLevel() == zoom) {
						Toast.makeText(ParkingFindMyCarActivity.this, "当前已是最小缩放级别", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case MAIN_MSG_WHAT_UI_LOCATION_ME:
				// A location of exactly (0.0, 0.0) is treated as no fix yet, so the user gets a
				// wait message and the mode is left unchanged.
				if (getMyLocation().latitude == 0.0 && getMyLocation().longitude == 0.0) {
					Toast.makeText(ParkingFindMyCarActivity.this, "正在定位，请稍候...", Toast.LENGTH_SHORT).show();
				} else {
					// The first press from UPDATE_NAVIINFO recentres on the car and goes to START_NAVI.
					// After that, each press toggles between START_NAVI and STOP_NAVI.
					switch (compassMode) {
					case MAIN_MSG_WHAT_UPDATE_NAVIINFO:
						mapFragment.vehicleCenter();
						setParkingMapDisplayMode(MAIN_MSG_WHAT_START_NAVI);
						break;
					case MAIN_MSG_WHAT_START_NAVI:
						setParkingMapDisplayMode(MAIN_MSG_WHAT_STOP_NAVI);
						break;
					case MAIN_MSG_WHAT_STOP_NAVI:
						setParkingMapDisplayMode(MAIN_MSG_WHAT_START_NAVI);
						break;
					}
				}
				break;
			case MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION:
				// Each message recomputes the car-to-parking distance and shows the panel,
				// formatted through CTBUitls.getRemainDis.
				LatLng vehicleLatlng = msg.getData().getParcelable("car_position");
				int distance = MapUtils.distance(vehicleLatlng, parkingMarkerLatlng);
				ll_distance.setVisibility(View.VISIBLE);
				tv_distance.setText(CTBUitls.getRemainDis(ParkingFindMyCarActivity.this, distance, 15));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置停车地图模式
	 */
	public void setParkingMapDisplayMode(int mapDisplayMode) {
		try {
			if (loc_normal_descriptor == null) {
				// Both icons are decoded into mutable ARGB_8888 copies inside one try. If the
				// first load throws, the second is skipped, exceptions are swallowed, and a
				// descriptor that is still null is retried on the next call. Meanwhile setCarIcon
				// is simply not called.
				InputStream ins_p = getResources().openRawResource(cydelor.group.R.drawable.icon_marker_parking_car);
				loc_normal_descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(ins_p).copy(
						Bitmap.Config.ARGB_8888, true));
				ins_p.close();
			}
			if (loc_car_descriptor == null) {
				InputStream ins_p = getResources().openRawResource(cydelor.group.R.drawable.icon_marker_parking_car_3d);
				loc_car_descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(ins_p).copy(
						Bitmap.Config.ARGB_8888, true));
				ins_p.close();
			}
		} catch (Exception e) {
		}

		// The three checks are independent. A value matching none of them changes no view, but
		// still enables the car compass and is stored in compassMode, after which location presses
		// match no case.
		if (mapDisplayMode == MAIN_MSG_WHAT_UPDATE_NAVIINFO) {
			mapFragment.setFindCarMode(CTBNavi.CTBNaviMapType.kCTBNaviNormal);

			ib_mylocation.setImageResource(cydelor.group.R.drawable.icon_mylocation);

			if (loc_normal_descriptor != null) {
				mapFragment.setCarIcon(loc_normal_descriptor);
			}
		}

		if (mapDisplayMode == MAIN_MSG_WHAT_START_NAVI) {
			mapFragment.setFindCarMode(CTBNavi.CTBNaviMapType.kCTBNaviMapNorthUp);
			// START_NAVI is the only mode that also sets map elevation.
			mapFragment.setMapElevation(90, false);

			ib_mylocation.setImageResource(cydelor.group.R.drawable.icon_mylocation_slot);
			if (loc_normal_descriptor != null) {
				mapFragment.setCarIcon(loc_normal_descriptor);
			}
		}

		if (mapDisplayMode == MAIN_MSG_WHAT_STOP_NAVI) {
			mapFragment.setFindCarMode(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);

			ib_mylocation.setImageResource(cydelor.group.R.drawable.icon_mylocation_3d);

			if (loc_car_descriptor != null) {
				mapFragment.setCarIcon(loc_car_descriptor);
			}
		}

		mapFragment.enableCarCompass(true);
		// This value is read by the next MAIN_MSG_WHAT_UI_LOCATION_ME press to pick the following
		// mode.
		compassMode = mapDisplayMode;
	}
	
	@Override
	public boolean enableLocationRequest() {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		try {
			CTBNaviFragment.getInstance().setParkingFindMyCarHandler(null);
			// This undoes the bindMapForMatch call made in the map fragment's onMapLoadFinish.
			// Exceptions are ignored so super.onDestroy always runs.
			CTBNaviFragment.getInstance().getCTBNavi().unBindMapForMatch(mapFragment.getCTBMap());
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_right:
			Intent intent = new Intent(this, MapMainActivity.class);
			// CLEAR_TOP removes activities above an existing MapMainActivity in the task. finish()
			// then closes this screen too.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.ib_mylocation:
			// Clicks only enqueue messages, so the location and zoom logic lives in one place,
			// handleMessage.
			mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_UI_LOCATION_ME);
			break;
		case R.id.btn_zoom_out:
			mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_UI_ZOOM_OUT);
			break;
		case R.id.btn_zoom_in:
			mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_UI_ZOOM_IN);
			break;
		default:
			break;
		}
	}

}
