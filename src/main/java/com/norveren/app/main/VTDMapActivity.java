/*
 * Shows the SDK's VTD map for one administrative area at a time and lets the user switch area,
 * turn the map back to north, zoom, recentre and share. onCreate asks the SDK manager for its
 * admin codes, turns them into a names array and a name-to-code map, and picks the starting area
 * from the stored user city. onMapLoaded then applies that code to the map. The change-city button
 * fills a grid of area items, and a tap on one sets the new admin code. Back closes that grid
 * before leaving, and map move callbacks feed the map angle into the compass animation.
 */
package com.norveren.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.vtdapi.maps.CTBVTDMap;
import com.norveren.android.vtdapi.maps.OnCTBVTDMapListener;
import com.norveren.android.vtdapi.maps.VTDMapFragment;
import com.norveren.android.vtdapi.traffic.CTBQTIErrorCode;
import com.norveren.app.chatroom.ChatAreaAdapter;
import com.norveren.app.chatroom.ChatAreaItem;
import com.norveren.app.view.MCompassAnimation;
import com.velnovex.appdata.CurrentUserData;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VTDMapActivity extends CTBActivity implements OnClickListener,
		OnCTBVTDMapListener, OnItemClickListener {

	private ImageView iv_map_vtd_compass;
	private ImageView iv_back_map;
	private ImageButton ib_vtd_location_me;
	private ImageButton ib_vtd_zoom_in;
	private ImageButton ib_vtd_zoom_out;
	private TextView tv_vtd_share;
	private Button changeCity;

	private VTDMapFragment mapFragment;

	/**
	 * cityCodes and cityNames are parallel: cityNames[i] is the admin name for cityCodes[i]. Both
	 * stay null when the SDK returns no codes.
	 */
	private int[] cityCodes = null;
	private String[] cityNames = null;
	/**
	 * Default area, kept when the stored user city matches no admin name. onMapLoaded applies
	 * whatever cityCode holds at that time.
	 */
	private int cityCode = 110000;
	private String cityName = "北京";
	/**
	 * Reverse lookup from admin name to code, used when a grid item is tapped. If two codes share
	 * a name, the one put last wins.
	 */
	private HashMap<String, Integer> vtdCityName = new HashMap<String, Integer>();
	private View layout_city_list;
	private GridView grid_vtd_city;
	private List<ChatAreaItem> cityList = new ArrayList<ChatAreaItem>();

	private MCompassAnimation myAni = new MCompassAnimation();
	// for compass
	private float[] mValues = { 0f, 0f };
	
	/**
	 * Preselected row of the single-choice dialog, updated to the last row picked there.
	 */
	private int selectedNumCity = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vtd_map);

		initView();

		cityCodes = mCTBsdkManager.getAdminList();
		cityNames = codeToCityName(cityCodes);

		String currentCityName = CurrentUserData.getInstance().city;
		HashMap<String, Integer> map = codeToHashMap(cityCodes);
		if (map != null) {
			vtdCityName.putAll(map);
			if (currentCityName != null
					&& !currentCityName.equalsIgnoreCase("")) {
				// A name one character shorter than the stored city, tried only after the exact
				// name fails. For example, a five-character stored name that is not an admin name
				// is retried with its first four characters.
				String subCityName = currentCityName.substring(0,
						currentCityName.length() - 1);
				if (vtdCityName.containsKey(currentCityName)) {
					cityCode = vtdCityName.get(currentCityName).intValue();
					cityName = currentCityName;
				} else if (vtdCityName.containsKey(subCityName)) {
					cityCode = vtdCityName.get(subCityName).intValue();
					cityName = subCityName;
				}
			}
		}

	}

	private void initView() {
		iv_map_vtd_compass = (ImageView) findViewById(R.id.iv_map_vtd_compass);
		iv_map_vtd_compass.setOnClickListener(this);

		iv_back_map = (ImageView) findViewById(R.id.iv_back_map);
		iv_back_map.setOnClickListener(this);
		ib_vtd_location_me = (ImageButton) findViewById(R.id.ib_vtd_location_me);
		ib_vtd_location_me.setOnClickListener(this);
		ib_vtd_zoom_in = (ImageButton) findViewById(R.id.ib_vtd_zoom_in);
		ib_vtd_zoom_in.setOnClickListener(this);
		ib_vtd_zoom_out = (ImageButton) findViewById(R.id.ib_vtd_zoom_out);
		ib_vtd_zoom_out.setOnClickListener(this);
		tv_vtd_share = (TextView) findViewById(R.id.tv_vtd_share);
		tv_vtd_share.setOnClickListener(this);

		mapFragment = (VTDMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment_demo);
		mapFragment.getVTDMap().setOnCTBMapListener(this);
		
		changeCity = (Button)findViewById(R.id.changecity);
		changeCity.setOnClickListener(this);
		
		layout_city_list = findViewById(R.id.layout_city_list);
		grid_vtd_city = (GridView) findViewById(R.id.grid_vtd_city);

		// setOverScrollMode exists only from API level 9, so older devices skip the call.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			grid_vtd_city.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		grid_vtd_city.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map_vtd_compass:
			// Sets the map angle to 0 and resets the compass to 0/0 directly, without waiting for
			// a move callback.
			mapFragment.getVTDMap().setAngle(0);
			updateCompass(new float[] { 0, 0 });
			break;
		case R.id.iv_back_map:
			TitleBarUtils.rightEnent(this);
			break;
		case R.id.changecity:
			// The list is rebuilt on each open so the checked item follows the current cityName.
			// The adapter and onItemClick share this one list instance, so grid positions index
			// into it.
			cityList.clear();
			cityList.addAll(getChatAreaList());
			grid_vtd_city.setAdapter(new ChatAreaAdapter(this, -1, cityList));
			layout_city_list.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_vtd_zoom_in:
			mapFragment.getVTDMap().zoomIn();
			break;
		case R.id.ib_vtd_zoom_out:
			mapFragment.getVTDMap().zoomOut();
			break;
		case R.id.ib_vtd_location_me:
			mapFragment.getVTDMap().setDriveMode(true);
			break;
		case R.id.tv_vtd_share:
			shareEvent();
			break;

		default:
			break;
		}
	}

	/**
	 * Logs an analytics event, then decodes the bundled share icon and writes it as a PNG at
	 * quality 100 to the screenshot path. That path is then given as the share image. If decoding
	 * or writing throws, the trace is printed and sharing still goes ahead with the same path.
	 */
	private void shareEvent() {
		UMengClickAgent.onEvent(
				VTDMapActivity.this,
				cydelor.group.R.string.umeng_key_Simplemap_Share);
		SnsShareParam shareParam = new SnsShareParam();

		String content = "一图尽现全城主干道交通情况示意，比地图更清晰。哪里不红走哪里，出行就是这么自在！车托帮助您更快选择出行路线，十一假期和堵车说再见！";
		String title = "一图在手，全城拥堵尽在掌握";
		shareParam.shareContent = content;
		shareParam.shareTitle = title;

		shareParam.shareUrl = "http://www.sharesite.example/post/index.php/share/diagramShare";

		Bitmap temp = null;
		try {
			temp = BitmapFactory
					.decodeResource(getResources(), cydelor.group.R.drawable.icon_share_vtd);
			temp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
					PictureTakenUtils.getScreenshotSDPath(this)));
			temp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareParam.shareImage = PictureTakenUtils.getScreenshotSDPath(this);
		shareParam.shareQQImg = PictureTakenUtils.getScreenshotSDPath(this);

		ShareWindowManager swm = ShareWindowManager
				.getInstance(VTDMapActivity.this);
		swm.setEventPrefix(getString(cydelor.group.R.string.umeng_key_Simplemap_Share_prefix));
		// The share popup is anchored to the share text view at the bottom gravity.
		swm.showShareGravityView(tv_vtd_share, Gravity.BOTTOM, 0, 0, "poi_detail", shareParam); 
	}

	@Override
	public void onMapLoaded(CTBVTDMap map) {
		// The map is ready only here, so the area chosen in onCreate is applied now. The button
		// label changes only when admin names exist; otherwise it keeps its layout text.
		mapFragment.getVTDMap().setAdminCode(cityCode);
		if (cityNames != null && cityNames.length > 0) {
			changeCity.setText(cityName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map held by the fragment after the activity itself is torn down.
		if (mapFragment != null)
			mapFragment.getVTDMap().onDestroy();
	}

	@Override
	public void onDataDownLoad(CTBQTIErrorCode errorCode, int adminCode) {
		switch (errorCode) {
		// Only an authentication failure is reported, as a long toast. All other codes are
		// ignored.
		case CTBEC_AUTH_FAIL: {
			Toast.makeText(this, "认证失败", Toast.LENGTH_LONG).show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onMapMoveFinish(CTBVTDMap map) {
		mValues[0] = map.getAngle();
		updateCompass(mValues);
	}

	/**
	 * A null array is treated as {0, 0}. The degrees are set on the shared animation object, which
	 * is then restarted on the compass view. The null check on the view covers calls made before
	 * initView.
	 */
	public void updateCompass(float[] values) {
		if (values == null)
			values = new float[] { 0, 0 };

		myAni.setRotationDegree(values[0]);
		myAni.setElevationDegree(values[1]);
		if (iv_map_vtd_compass != null)
			iv_map_vtd_compass.startAnimation(myAni);
	}

	@Override
	public void onBackPressed() {
		// While the area grid is open, back only hides it. Otherwise normal back handling runs.
		if (layout_city_list.getVisibility() == View.VISIBLE) {
			layout_city_list.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Builds one item per admin name in array order. An item is checked when it equals the current
	 * name or either name contains the other, so both a short name and its suffixed form match,
	 * and more than one item can end up checked. An empty current name checks nothing, and null
	 * cityNames gives an empty list.
	 */
	private List<ChatAreaItem> getChatAreaList() {
		List<ChatAreaItem> items = new ArrayList<ChatAreaItem>();
		if (cityNames != null) {
			for (String name : cityNames) {
				ChatAreaItem item = new ChatAreaItem(name);
				String currentName = cityName;
				if (!TextUtils.isEmpty(currentName)
						&& (name.equals(currentName)
								|| currentName.contains(name) || name
									.contains(currentName))) {
					item.isCheck = true;
				}
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same cityList that backs the adapter. The chosen name is mapped
		// back to its code through vtdCityName.
		cityName = cityList.get(position).name;
		// 切换城市
		mapFragment.getVTDMap().setAdminCode(vtdCityName.get(cityName));
		changeCity.setText(cityName);
		layout_city_list.setVisibility(View.GONE);
	}
	
	//显示城市列表
	@SuppressWarnings("unused")
	private void showCityListDialog() {
		// Picks by index into the parallel arrays and stores that index, so the same row is
		// preselected the next time the dialog opens.
		if (cityNames != null && cityNames.length > 0)
			new AlertDialog.Builder(this).setTitle("城市列表")
					.setSingleChoiceItems(cityNames, selectedNumCity, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mapFragment.getVTDMap().setAdminCode(cityCodes[which]);
							changeCity.setText(String.valueOf(cityNames[which]));
							selectedNumCity = which;
							dialog.dismiss();
						}
					}).show();
	}

	/**
	 * Returns null for a null or empty input; otherwise the names are in the same order as the
	 * codes.
	 */
	private String[] codeToCityName(int[] arr) {

		String cities[] = null;
		if (arr != null && arr.length > 0) {
			cities = new String[arr.length];
			for (int i = 0; i < arr.length; i++) {
				cities[i] = mCTBsdkManager.getAdminName(arr[i]);
			}
		}
		return cities;
	}

	/**
	 * Returns null rather than an empty map for a null or empty input, which is why onCreate
	 * checks for null before copying.
	 */
	private HashMap<String, Integer> codeToHashMap(int[] arr) {
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				String cityName = CTBActivity.mCTBsdkManager.getAdminName(arr[i]);
				result.put(cityName, arr[i]);
			}
		} else {
			result = null;
		}
		return result;
	}
}
