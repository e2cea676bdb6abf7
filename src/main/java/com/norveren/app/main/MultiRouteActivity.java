/*
 * Lists the alternative routes held by the shared navigation fragment, lets the user pick one,
 * change route preferences and recalculate, then opens MapMainActivity with the chosen route id to
 * start real or simulated guidance. loadNaviMode reads the route index array and builds one tab
 * per route, or a single-route panel. It records mCurrentSelectPosition and mCurrentSelectRouteId,
 * which every later click, result and redraw reads. A selection change calls addMarkerOnLine,
 * which loads geometry on a worker thread, draws it, fits the map through resetRoadOverview and
 * fills traffic text through updateEventInfo. startNavi re-requests routes with the saved
 * preferences, and mainThreadHandler rebuilds the tabs when the result message arrives.
 */
package com.norveren.app.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.CTBNaviRouteIndex;
import com.norveren.android.scroute.CTBSCRoute;
import com.norveren.app.view.MCompassAnimation;
import com.norveren.app.view.MOverSlidView;
import com.norveren.app.view.ScaleView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One listener instance handles every button click, the preference toggles' checked changes and
 * the over-slide callbacks; the over-slide callbacks have empty bodies.
 */
public class MultiRouteActivity extends CTBMapBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, MOverSlidView.OnOverSlidChangedListener {

	private LinearLayout linearlayout_rightside_tools;
	private LinearLayout linearlayout_route_tab;

	private ScaleView scaleView;

	private ImageButton btn_zoom_in;
	private ImageButton btn_zoom_out;
	private ImageView image_map_compass;
	private Button btn_route_overview;
	private Button btn_route_detail;
	private View ll_go_navi;

	private TextView tv_go_navi;
	private View ll_common_navi;

	private TextView tv_traffic_light;
	private TextView tv_traffic_light_title;

	private TextView textview_alltime;
	private TextView textview_allroad;
	private TextView textView_popmap_navi_des;

	private LinearLayout linearlayout_one_route;

	private ProgressDialogUtils progress;

	/**
	 * Zero-based index into the array from getAllNaviRouteIndex for the highlighted route; it also
	 * indexes mNumString for titles, guarded by a length check, and travels to and from
	 * RouteDetailInfoActivity.
	 */
	private int mCurrentSelectPosition;
	/**
	 * strRouteID of the highlighted route, set in loadNaviMode and in tab clicks; it is what
	 * switchNaviRoute, getRoutePassSummary and the outgoing intents receive.
	 */
	private String mCurrentSelectRouteId;

	// 路线偏好弹层
	private View view_navi_preference;

	/**
	 * These toggles mirror the preference keys navi_away_crowd (default true), navi_regulate and
	 * navi_no_high_speed (both default false); their state is written back only when OK is
	 * pressed.
	 */
	private ToggleButton rb_away_crowd;
	private ToggleButton rb_regulate;
	private ToggleButton rb_no_high_speed;

	private Button btnCancle;
	private Button btnOK;

	/**
	 * Request code for RouteDetailInfoActivity; onActivityResult acts only when that screen
	 * answers with MULTIROUTE_RESULT_CODE and a bundle holding "key" and "startNavi".
	 */
	public static final int MULTIROUTE_REQUEST_CODE = 10;
	public static final int MULTIROUTE_RESULT_CODE = 11;
	
	private ImageButton ib_new_left_titlebar;
	private TextView tv_new_center_title;
	private ImageButton ib_new_right_titlebar;
	
	/**
	 * Built once in initView from the current user's saved navigation start and destination;
	 * reused by the OK button to recalculate routes with new preferences.
	 */
	private PoiObject mStartPoiObject, mDestPoiObject;
	
	/**
	 * Static, so other classes can read it without a reference; onCreate sets it and onDestroy
	 * clears it.
	 */
	public static boolean isMultiRouteRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMultiRouteRequest = true;
		setContentView(R.layout.activity_map_multi_route);

		// Both fragments must be assigned before initView, because loadNaviMode reads routes from
		// naviFragment and may draw on mapFragment.
		mapFragment = (CTBMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main_map);
		naviFragment = CTBNaviFragment.getInstance();
		
		initView();
	}

	private void initView() {
	
		tv_new_center_title = (TextView)findViewById(R.id.tv_new_center_title);
		// Placeholder title; loadNaviMode(0) later in initView replaces it with the real name of
		// the first route.
		tv_new_center_title.setText("方案一");
		
		ib_new_left_titlebar = (ImageButton) findViewById(R.id.ib_new_left_titlebar);
		ib_new_left_titlebar.setOnClickListener(this);
		
		ib_new_right_titlebar = (ImageButton) findViewById(R.id.ib_new_right_titlebar);
		ib_new_right_titlebar.setVisibility(View.VISIBLE);
		ib_new_right_titlebar.setImageResource(R.drawable.btn_my_friend_new_filter);
		ib_new_right_titlebar.setOnClickListener(this);
		
		//路线偏好弹层
		view_navi_preference = findViewById(R.id.view_navi_preference);
		// Tapping the dimmed preference layer itself closes it without saving, the same as Cancel.
		view_navi_preference.setOnClickListener(this);
		rb_away_crowd = (ToggleButton) findViewById(R.id.rb_away_crowd);
		rb_regulate = (ToggleButton) findViewById(R.id.rb_regulate);
		rb_no_high_speed = (ToggleButton) findViewById(R.id.rb_no_high_speed);
		rb_away_crowd.setOnCheckedChangeListener(this);
		rb_regulate.setOnCheckedChangeListener(this);
		rb_no_high_speed.setOnCheckedChangeListener(this);
		
		btnCancle = (Button) findViewById(R.id.btnCancle);
		btnCancle.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.btnOk);
		btnOK.setOnClickListener(this);
		
		
		
		linearlayout_rightside_tools = (LinearLayout) findViewById(R.id.linearlayout_rightside_tools);
		btn_zoom_out = (ImageButton) linearlayout_rightside_tools
				.findViewById(R.id.btn_zoom_out);
		btn_zoom_out.setOnClickListener(this);
		btn_zoom_in = (ImageButton) linearlayout_rightside_tools
				.findViewById(R.id.btn_zoom_in);
		btn_zoom_in.setOnClickListener(this);
		image_map_compass = (ImageView) findViewById(R.id.image_map_compass);
		image_map_compass.setOnClickListener(this);
		btn_route_overview = (Button) findViewById(R.id.btn_route_overview);
		btn_route_overview.setOnClickListener(this);
		ll_go_navi = findViewById(R.id.ll_go_navi);
		ll_go_navi.setOnClickListener(this);
		tv_go_navi = (TextView) findViewById(R.id.tv_go_navi);
		tv_go_navi.setOnClickListener(this);
		ll_common_navi = findViewById(R.id.ll_common_navi);

		textview_alltime = (TextView) findViewById(R.id.textview_alltime);
		textview_allroad = (TextView) findViewById(R.id.textview_allroad);
		textView_popmap_navi_des = (TextView) findViewById(R.id.textView_popmap_navi_des);

		linearlayout_one_route = (LinearLayout) findViewById(R.id.linearlayout_one_route);
		linearlayout_route_tab = (LinearLayout) findViewById(R.id.linearlayout_route_tab);
		tv_traffic_light = (TextView) findViewById(R.id.tv_traffic_light);
		tv_traffic_light_title = (TextView) findViewById(R.id.tv_traffic_light_title);
		btn_route_detail = (Button) findViewById(R.id.btn_route_detail);
		btn_route_detail.setOnClickListener(this);
		
		mStartPoiObject = new PoiObject("", getCurrentUser().naviStartAddress, new LatLng(getCurrentUser().naviStartLat, getCurrentUser().naviStartLng));
		mDestPoiObject = new PoiObject("", getCurrentUser().naviDestAddress, new LatLng(getCurrentUser().naviDestLat, getCurrentUser().naviDestLng));
		
		// Selects the first route; if the navigation fragment holds no routes, this redirects to
		// MapMainActivity instead of building tabs.
		loadNaviMode(0);

		MOverSlidView mMOverSlidView = (MOverSlidView) findViewById(R.id.muti_main);
		View leftView = findViewById(R.id.multi_leftview);
		// The left over-slide view starts simulated guidance: it switches the fragment to the
		// selected route, restarts voice when already playing with voice type 0, announces the
		// start and opens MapMainActivity with action start_simulate_navi and the route_id extra.
		// This path does not finish the activity.
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent naviIntent = new Intent(MultiRouteActivity.this, MapMainActivity.class);
				naviIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				if (naviFragment != null) {
					naviFragment.switchNaviRoute(mCurrentSelectRouteId); // 更新navifragment里面当前的线路
					if (naviFragment.isPlaying()) {
						if(MapConfigs.NAVI_PLAY_VOICE_TYPE == 0){
							naviFragment.enableAllVoice(false);
							naviFragment.enableAllVoice(true);
							naviFragment.playText("模拟导航开始");
						}
					}
				}
				naviIntent.putExtra("route_id", mCurrentSelectRouteId);
				naviIntent.setAction("start_simulate_navi");
				startActivity(naviIntent);
			}
		});
		// An empty TextView is passed as the right-hand view; edge dragging and shadow drawing are
		// turned off for the slide view.
		TextView rightView = new TextView(this);
		mMOverSlidView.setOverView(leftView, rightView);
		mMOverSlidView.setOnOverSlidChangedListener(this);
		mMOverSlidView.setCanMoveEdge(false);
		mMOverSlidView.setDrawShadow(false);
		scaleView = (ScaleView) findViewById(R.id.scaleView);

	}
	
	/**
	 * Chinese numerals one to four for the first four plan titles; from index 4 on, titles use the
	 * Arabic number i + 1 instead, e.g. the fifth route shows 方案5.
	 */
	private String[] mNumString = new String[] { "一", "二", "三", "四" };

	/**
	 * Redraws the scale bar from the current map view; does nothing before initView has found
	 * scaleView.
	 */
	public void updateScaleView() {
		if (scaleView != null)
			scaleView.refreshScaleView(mapFragment.getMapView());
	}

	/**
	 * Both buttons are re-enabled first, so leaving a limit restores them; level 3 or lower
	 * disables zoom out, 19 or higher disables zoom in, and e.g. level 12 leaves both active.
	 */
	public void setZoomButtonEnable(int zoomLevel) {
		btn_zoom_in.setEnabled(true);
		btn_zoom_out.setEnabled(true);
		if (zoomLevel <= 3) {
			btn_zoom_out.setEnabled(false);
		}else if(zoomLevel >= 19){
			btn_zoom_in.setEnabled(false);
		}
	}

	/**
	 * True means the map has just been fitted to the route, so the overview button is hidden;
	 * false shows it again so the user can re-fit after moving the map.
	 */
	public void updateBtnOverViewStatus(boolean isVisible) {
		if (isVisible) {
			btn_route_overview.setVisibility(View.GONE);
			btn_route_overview
					.setBackgroundResource(cydelor.group.R.drawable.btn_map_overview_light_selector);
		} else {
			btn_route_overview.setVisibility(View.VISIBLE);
			btn_route_overview
					.setBackgroundResource(cydelor.group.R.drawable.btn_map_overview_selector);
		}
	}
	/**
	 * Registers mainThreadHandler so the fragment's result and error messages reach this screen,
	 * then shows a dialog the user cannot cancel; only the handler closes it.
	 */
	public void startNavi(PoiObject start,PoiObject end) {
		if (naviFragment != null) {
			naviFragment.setErrorOccurredHandler(mainThreadHandler);
		}
		progress = new ProgressDialogUtils(this, "正在计算路线", null);
		progress.setCancelable(false);
		progress.show();
		
		boolean crowd = SettingPreferences.getSettingValue(this, "navi_away_crowd", true);
		boolean regulate = SettingPreferences.getSettingValue(this, "navi_regulate", false);
		boolean noHighSpeed = SettingPreferences.getSettingValue(this, "navi_no_high_speed", false);
		
		// Time-based routing is the default; only the no-highway preference switches the rule,
		// while the crowd and regulate preferences are passed as flags.
		CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
		
		if(noHighSpeed){
			rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
		}
		
		naviFragment.requestRouteWithRule(rule, start, end, false,regulate, crowd);
	}

	/**
	 * A route result rebuilds the tabs with the first route selected and closes the dialog; an
	 * error only closes the dialog, so the previous tabs stay on screen.
	 */
	public MainHandler mainThreadHandler = new MainHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
				loadNaviMode(0);
				if (progress != null) {
					progress.cancel();
				}
				break;
			case MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
				if (progress != null) {
					progress.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the route panel for the given position. More than one route gives one equally
	 * weighted 28dp tab each; the selected tab gets a white background, darker text and no bottom
	 * line. Exactly one route gives the single panel titled 路线方案. A null array returns to
	 * MapMainActivity without finishing this activity.
	 */
	private void loadNaviMode(int position) {
		CTBNaviRouteIndex[] routeIndex = naviFragment.getAllNaviRouteIndex();
		// Must be assigned before addMarkerOnLine below, which reads mCurrentSelectPosition to
		// choose the route to draw.
		mCurrentSelectPosition = position;
		// 路线数据
		if (routeIndex == null) {
			Intent intent = new Intent();
			intent.setClass(MultiRouteActivity.this, MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			// Drawing needs a loaded map and an attached fragment; otherwise the tabs are still
			// built and the line appears on a later selection.
			if (mapFragment.isMapLoaded() && mapFragment.isAdded()) {
				addMarkerOnLine();
			}
			if (routeIndex.length > 1) {
				linearlayout_one_route.setVisibility(View.GONE);
				linearlayout_route_tab.setVisibility(View.VISIBLE);
				// Old tabs are removed first, so calling this again after a recalculation does not
				// duplicate tabs.
				linearlayout_route_tab.removeAllViews();
				int height = CTBUitls.dip2px(this, 28);
				LinearLayout.LayoutParams mLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						height);
				mLl.weight = 1;
				for (int i = 0; i < routeIndex.length; i++) {
					final String routeId = routeIndex[i].strRouteID;
					final int summerNavi = routeIndex[i].mixSc;

					View tabView = LayoutInflater.from(this).inflate(
							R.layout.view_route_tab_item,
							linearlayout_route_tab, false);
					linearlayout_route_tab.addView(tabView, mLl);
					// The index is stored under the tab's own view id as key;
					// TabViewOnClickListener reads it back with the same key to learn which tab
					// was tapped.
					tabView.setTag(tabView.getId(), i); // 记录序号
					tabView.setOnClickListener(new TabViewOnClickListener(
							routeId, routeIndex.length));
					TextView tv_route_name = (TextView) tabView
							.findViewById(R.id.tv_route_name);
					View route_tab_cutline_right = tabView
							.findViewById(R.id.route_tab_cutline_right);
					route_tab_cutline_right.setVisibility(View.VISIBLE);
					View route_tab_cutline_bottom = tabView
							.findViewById(R.id.route_tab_cutline_bottom);
					route_tab_cutline_bottom.setVisibility(View.VISIBLE);
					// mixSc of 1 marks an experience-based route, which gets a fixed name;
					// numbering still follows i, so an experience route at index 0 makes the next
					// tab 方案二.
					if (summerNavi == 1) {
						tv_route_name.setText("经验算路");
					} else {

						if (i < 4) {
							tv_route_name.setText("方案"+ mNumString[i]);
						} else {
							tv_route_name.setText("方案"+ String.valueOf(i + 1));
						}
					}
					tv_route_name.setBackgroundColor(Color
							.parseColor("#fff6f6f7"));
					tv_route_name.setTextColor(Color
							.parseColor("#ffbfbfbf"));
					if (i == mCurrentSelectPosition) {
						mCurrentSelectRouteId = routeId;
						route_tab_cutline_bottom.setVisibility(View.GONE);
						tv_route_name.setTextColor(Color
								.parseColor("#ff5a5a5a"));
						tv_route_name.setBackgroundColor(Color.WHITE);
						if (summerNavi == 1) {
							tv_route_name.setText("经验算路");
							tv_new_center_title.setText("经验算路");
							
							ib_new_right_titlebar.setVisibility(View.GONE);

							// The experience route's track count is shown in green through
							// formatText and Html.fromHtml, and the traffic-light title is hidden
							// with the text indented 5dp.
							CTBSCRoute scRoute = naviFragment.getSCLineList(
									routeId, 0, 1);
							if (scRoute != null && scRoute.count > 0) {
								tv_traffic_light_title.setVisibility(View.GONE);
								tv_traffic_light.setPadding(CTBUitls.dip2px(
										this, 5), 0, 0, 0);
								tv_traffic_light.setText(Html
										.fromHtml("已参考"
												+ formatText(
														String.valueOf(scRoute.count),
														"#5bcc87") + "条用户行驶轨迹"));
							}

						} else {
							tv_traffic_light.setPadding(0, 0, 0, 0);
							tv_traffic_light_title.setVisibility(View.VISIBLE);
							// The center title is updated only for the first four positions; from
							// the fifth route on, only the tab text is set.
							if (i < 4) {
								
								tv_route_name.setText("方案"+ mNumString[i]);
								tv_new_center_title.setText("方案"+ mNumString[i]);
							} else {
								tv_route_name.setText("方案"+ String.valueOf(i + 1));
							}
							ib_new_right_titlebar.setVisibility(View.VISIBLE);

						}

						textview_alltime.setText(CTBUitls.getRemainTime(
								getApplicationContext(),
								routeIndex[i].allTime));
						textview_allroad.setText(CTBUitls.getRemainDis(
								getApplicationContext(),
								routeIndex[i].allDistance, 12));

						textView_popmap_navi_des
								.setText(naviFragment.getRoutePassSummary(
										mCurrentSelectRouteId).toString());
					}

					// The last tab hides its right divider so no line trails after the final tab.
					if (i == routeIndex.length - 1) {
						route_tab_cutline_right.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				linearlayout_one_route.setVisibility(View.VISIBLE);
				linearlayout_route_tab.setVisibility(View.GONE);
				tv_new_center_title.setText("路线方案");
				if (naviFragment != null) {
					// Single-route case: index 0 is always the selected route, whatever position
					// was passed in.
					mCurrentSelectRouteId = routeIndex[0].strRouteID;
					textview_alltime.setText(CTBUitls.getRemainTime(
							getApplicationContext(), routeIndex[0].allTime));
					textview_allroad.setText(CTBUitls.getRemainDis(
							getApplicationContext(), routeIndex[0].allDistance,
							12));

					textView_popmap_navi_des.setText(naviFragment
							.getRoutePassSummary(mCurrentSelectRouteId)
							.toString());
				}

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds the navigation engine to this screen's map on every resume; onDestroy undoes the
		// binding.
		if (mapFragment.isMapLoaded() && naviFragment.getCTBNavi() != null) {
			naviFragment.getCTBNavi().bindMap(mapFragment.getCTBMap());
		}
	}

	/**
	 * Called from the worker thread in addMarkerOnLine, so view changes are posted to
	 * mainThreadHandler. Experience routes show the user track count; other routes show the
	 * red-light count and waiting minutes.
	 */
	public void updateEventInfo(final String routeId,
			final CTBNaviRoute routeInfo, final boolean isSummerCloudNavi) {
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (routeInfo != null) {
					if (isSummerCloudNavi) {
						CTBSCRoute scRoute = naviFragment.getSCLineList(
								routeId, 0, 1);
						if (scRoute != null && scRoute.count > 0) {
							tv_traffic_light_title.setVisibility(View.GONE);
							tv_traffic_light.setPadding(CTBUitls.dip2px(
									MultiRouteActivity.this, 5), 0, 0, 0);
							tv_traffic_light.setText(Html.fromHtml("已参考"
									+ formatText(
											String.valueOf(scRoute.count),
											"#5bcc87") + "条用户行驶轨迹"));
						}
					} else {
						tv_traffic_light_title.setVisibility(View.VISIBLE);
						tv_traffic_light.setPadding(0, 0, 0, 0);

						// Negative red-light counts are shown as 0.
						int traffic_light_num = routeInfo.redLightNum;
						traffic_light_num = traffic_light_num > 0 ? routeInfo.redLightNum
								: 0;
						// waitTime is divided by 60 to give minutes, and any positive wait under a
						// minute rounds up to 1: 30 gives 1, 150 gives 2 by integer division, and
						// a negative value gives 0.
						int traffic_light_wait_time = routeInfo.waitTime / 60;
						traffic_light_wait_time = traffic_light_wait_time < 1
								&& routeInfo.waitTime > 0 ? 1
								: traffic_light_wait_time;
						traffic_light_wait_time = traffic_light_wait_time < 0 ? 0
								: traffic_light_wait_time;

						tv_traffic_light.setText(traffic_light_num + "个红绿灯（"
								+ traffic_light_wait_time + "分钟）");
					}

				}
			}
		});
	}

	/**
	 * Wraps text in a font tag for Html.fromHtml, e.g. ("12", "#5bcc87") gives <font
	 * color="#5bcc87">12</font>.
	 */
	public String formatText(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	// 展示图片
	public void picShow(final String pix) {
		// Opens a dialog sized to the full display metrics, loads the named image into it through
		// Utils and dismisses on a tap anywhere in the content.
		UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_chospic);
		final Dialog giftDialog = new Dialog(this,
				cydelor.group.R.style.ReportDialog);
		View view = View.inflate(this, R.layout.activity_picshow, null);
		giftDialog.setContentView(view);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		giftDialog.getWindow().setLayout(outMetrics.widthPixels,
				outMetrics.heightPixels);
		giftDialog.show();
		ImageView iv_picshow = (ImageView) view
				.findViewById(R.id.iv_picshow);
		Utils.LoadImageByName(iv_picshow, pix);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				giftDialog.dismiss();
			}

		});
	}

	/**
	 * Turns off the base activity's location requests for this screen.
	 */
	@Override
	public boolean enableLocationRequest() {
		return false;
	}

	/**
	 * Unbinds the map and clears the error handler so fragment messages no longer target this
	 * activity, then resets the static flag before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (naviFragment.getCTBNavi() != null)
			naviFragment.getCTBNavi().unBindMap(mapFragment.getCTBMap());
		if (naviFragment != null)
			naviFragment.setErrorOccurredHandler(null);
		isMultiRouteRequest = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_map_compass:
			// Turns the map back to north and animates the compass to zero rotation and elevation.
			mapFragment.setMapBearing(0f);
			updateCompass(new float[] { 0, 0 });
			break;
		case R.id.btn_zoom_in:
			mapFragment.zoomIn();
			break;
		case R.id.btn_zoom_out:
			mapFragment.zoomOut();
			break;
		case R.id.btn_route_overview:
			if (mapFragment.isMapLoaded() && mapFragment.isAdded()) {
				// Re-fits the map to the selected route; resetRoadOverview ignores the call if the
				// selection changes before it runs.
				int index = mCurrentSelectPosition;
				resetRoadOverview(index);
			}
			break;
		case R.id.ll_go_navi:
		case R.id.tv_go_navi:
			// Analytics only: an experience route reports one event, and other routes report one
			// event per active preference plus a suggest or other event by position. Exceptions
			// are swallowed so navigation starts regardless.
			try {
				// 友盟点击统计 推荐理由
				CTBNaviRouteIndex[] routeIndex = naviFragment
						.getAllNaviRouteIndex();
				boolean isSummerRoute = false;
				for (int i = 0; routeIndex != null && i < routeIndex.length; i++) {
					if (routeIndex[i].strRouteID
							.equalsIgnoreCase(mCurrentSelectRouteId)
							&& routeIndex[i].mixSc == 1) {
						isSummerRoute = true;
						break;
					}
				}

				if (isSummerRoute) {
					UMengClickAgent.onEvent(this,
							cydelor.group.R.string.umeng_key_Overview_Experience_Route);
				} else {
					boolean crowd = SettingPreferences
							.getSettingValue(this,
									"navi_away_crowd", true);
					boolean regulate = SettingPreferences.getSettingValue(
							this, "navi_regulate", false);
					boolean noHighSpeed = SettingPreferences.getSettingValue(
							this, "navi_no_high_speed", false);
					if (crowd) {
						UMengClickAgent.onEvent(this,
								cydelor.group.R.string.umeng_key_Overview_Traffic_Route);
					}
					if (regulate) {
						UMengClickAgent.onEvent(this,
								cydelor.group.R.string.umeng_key_Overview_Control_Route);
					}
					if (noHighSpeed) {
						UMengClickAgent.onEvent(this,
								cydelor.group.R.string.umeng_key_Overview_Highspeed_Route);
					}
					if (mCurrentSelectPosition > 0) {
						UMengClickAgent.onEvent(this,
								cydelor.group.R.string.umeng_key_Overview_Suggest_Route);
					} else {
						UMengClickAgent.onEvent(this,
								cydelor.group.R.string.umeng_key_Overview_Other_Route);
					}

				}
			} catch (Exception e) {

			}
			UMengClickAgent.onEvent(this,
					cydelor.group.R.string.umeng_key_Overview_Start_Navigation);
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_ready_go);
			try {
				// Removes this screen's route overlays before leaving, sets the chosen route in
				// the fragment, opens MapMainActivity with action start_navi and finishes, so Back
				// does not return here.
				mapFragment.getOverlayManager().removeFormMap();
				mapFragment.refresh();
				Intent naviIntent = new Intent(this, MapMainActivity.class);
				naviIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (naviFragment != null) {
					naviFragment.switchNaviRoute(mCurrentSelectRouteId); // 更新navifragment里面当前的线路
					if (naviFragment.isPlaying()) {
						if(MapConfigs.NAVI_PLAY_VOICE_TYPE == 0){
							// Voice is turned off and on again, only when already playing with
							// voice type 0.
							naviFragment.enableAllVoice(false);
							naviFragment.enableAllVoice(true);
						}
					}
				}
				naviIntent.setAction("start_navi");
				startActivity(naviIntent);
				finish();
			} catch (Exception e) {

			}
			break;
		case R.id.btn_route_detail:
			try {
				// 友盟点击统计 路线详情
				UMengClickAgent.onEvent(this,
						cydelor.group.R.string.umeng_key_Overview_Route_Detail);
				// Passes the selected position and a destination name to the detail screen; an
				// empty fragment destination name falls back to the user's saved destination
				// address. The answer arrives in onActivityResult.
				if (!mCurrentSelectRouteId.equalsIgnoreCase("")) {
					Intent routeDetailIntent = new Intent(this,
							RouteDetailInfoActivity.class);
					routeDetailIntent.putExtra("currentSelectPosition",
							mCurrentSelectPosition);
					routeDetailIntent
							.putExtra(
									"navifragment_destName",
									naviFragment.getDestPoint().getName()
											.equals("") ? getCurrentUser().naviDestAddress
											: naviFragment.getDestPoint()
													.getName());
					startActivityForResult(routeDetailIntent,
							MULTIROUTE_REQUEST_CODE);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.iv_route_exp_scan:
			// Opens the track list for the selected route id.
			Intent trackDetailIntent = new Intent();
			trackDetailIntent.setClass(MultiRouteActivity.this,
					MultiRouteTrackListActivity.class);
			trackDetailIntent.putExtra("routeId", mCurrentSelectRouteId);
			startActivity(trackDetailIntent);
			break;
		// OK hides the layer and saves the toggles, then recalculates from the stored start and
		// destination; the saved values are what startNavi reads next.
		case R.id.btnOk:
			ib_new_right_titlebar.setVisibility(View.VISIBLE);
			showNaviPreference(false, true);
			
			startNavi(mStartPoiObject, mDestPoiObject);

			// Positions 4 and above have no numeral, so the title is left as it was set when the
			// layer opened.
			if (mCurrentSelectPosition < mNumString.length) {
				tv_new_center_title.setText("方案"
						+ mNumString[mCurrentSelectPosition]);
			}
			break;
		// Cancel closes the layer without writing the toggles, so the preferences keep their saved
		// values.
		case R.id.btnCancle:
			ib_new_right_titlebar.setVisibility(View.VISIBLE);
			showNaviPreference(false, false);
			if (mCurrentSelectPosition < mNumString.length) {
				tv_new_center_title.setText("方案"
						+ mNumString[mCurrentSelectPosition]);
			}
			break;
		case R.id.view_navi_preference:
			ib_new_right_titlebar.setVisibility(View.VISIBLE);
			showNaviPreference(false, false);
			if (mCurrentSelectPosition < mNumString.length) {
				tv_new_center_title.setText("方案"
						+ mNumString[mCurrentSelectPosition]);
			}
			break;
		// When the preference layer is open, the title-bar back closes it. Otherwise, outside
		// guidance it clears the computed routes; during guidance it switches back to the route
		// being guided, dropping the choice made here. It then returns to MapMainActivity and
		// finishes.
		case R.id.ib_new_left_titlebar:
			if(view_navi_preference != null && view_navi_preference.isShown()){
				ib_new_right_titlebar.setVisibility(View.VISIBLE);
				showNaviPreference(false, false);
				if (mCurrentSelectPosition < mNumString.length) {
					tv_new_center_title.setText("方案"
							+ mNumString[mCurrentSelectPosition]);
				}
			}else {
				UMengClickAgent.onEvent(this,
						cydelor.group.R.string.umeng_key_Overview_Back_To_Previous_Directly);
				if (!naviFragment.isGuiding()) {
					naviFragment.clearRoute();
				} else {
					naviFragment.switchNaviRoute(naviFragment
							.getCurrentNaviRouteId());
				}
				Intent intent = new Intent();
				intent.setClass(MultiRouteActivity.this, MapMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
			break;
		case R.id.ib_new_right_titlebar:
			// Showing the layer reloads the toggles from preferences, so unsaved changes from an
			// earlier cancel are discarded.
			showNaviPreference(true, false);
			ib_new_right_titlebar.setVisibility(View.GONE);
			tv_new_center_title.setText("偏好");
			break;
		default:
			break;
		}
	}

	/**
	 * The detail screen returns its chosen position under "key", defaulting to 0, and the tabs are
	 * rebuilt for it; with "startNavi" true, guidance starts exactly as from the go-navi button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == MULTIROUTE_REQUEST_CODE) {
			switch (resultCode) {
			case MULTIROUTE_RESULT_CODE:

				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						mCurrentSelectPosition = bundle.getInt("key", 0);
						loadNaviMode(mCurrentSelectPosition);

						boolean isStartNavi = bundle.getBoolean("startNavi",
								false);
						if (isStartNavi) {
							try {
								mapFragment.getOverlayManager().removeFormMap();
								mapFragment.refresh();
								Intent naviIntent = new Intent(this,MapMainActivity.class);
								naviIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (naviFragment != null) {
									naviFragment.switchNaviRoute(mCurrentSelectRouteId); // 更新navifragment里面当前的线路
									if (naviFragment.isPlaying()) {
										if(MapConfigs.NAVI_PLAY_VOICE_TYPE == 0){
											naviFragment.enableAllVoice(false);
											naviFragment.enableAllVoice(true);
										}
									}
								}
								naviIntent.setAction("start_navi");
								startActivity(naviIntent);
								finish();
							} catch (Exception e) {
							}
						}

					}
				}

				break;
			}
		}
	}

	/**
	 * The hardware Back key repeats the title-bar back logic; it returns true only when it closed
	 * the preference layer, and otherwise super.onKeyDown handles leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			if(view_navi_preference != null && view_navi_preference.isShown()){
				ib_new_right_titlebar.setVisibility(View.VISIBLE);
				showNaviPreference(false, false);
				if (mCurrentSelectPosition < mNumString.length) {
					tv_new_center_title.setText("方案"
							+ mNumString[mCurrentSelectPosition]);
				}
				return true;
			}
			
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_Overview_Back_To_Previous_Directly);
			if (!naviFragment.isGuiding()) {
				naviFragment.clearRoute();
			} else {
				naviFragment.switchNaviRoute(naviFragment.getCurrentNaviRouteId());
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the UI thread. Showing first copies the stored preferences into the toggles, and
	 * each setChecked fires onCheckedChanged to refresh the drawables. Saving writes each toggle's
	 * state under the key matched by its view id; unmatched ids are skipped.
	 */
	private void showNaviPreference(final boolean isShow, final boolean isSave){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isShow){
					boolean crowd = SettingPreferences.getSettingValue(MultiRouteActivity.this, "navi_away_crowd", true);
					boolean regulate = SettingPreferences.getSettingValue(MultiRouteActivity.this, "navi_regulate", false);
					boolean noHighSpeed = SettingPreferences.getSettingValue(MultiRouteActivity.this, "navi_no_high_speed", false);

					rb_away_crowd.setChecked(crowd);
					rb_regulate.setChecked(regulate);
					rb_no_high_speed.setChecked(noHighSpeed);

					view_navi_preference.setVisibility(View.VISIBLE);
				}else{
					view_navi_preference.setVisibility(View.GONE);
				}
				
				if(isSave){
					ArrayList<ToggleButton> lists = new ArrayList<ToggleButton>();
					lists.add(rb_away_crowd);
					lists.add(rb_regulate);
					lists.add(rb_no_high_speed);
					String key = null;
					for(ToggleButton toggleButton : lists){
						key = null;
						switch (toggleButton.getId()) {
						case R.id.rb_away_crowd:
							key = "navi_away_crowd";
							break;
						case R.id.rb_regulate:
							key = "navi_regulate";
							break;
						case R.id.rb_no_high_speed:
							key = "navi_no_high_speed";
							break;
						default:
							break;
						}
						if(key != null){
							SettingPreferences.setSettingValue(MultiRouteActivity.this, key, toggleButton.isChecked());
						}
					}
					lists.clear();
				}
			}
		});
	}

	/**
	 * Checked toggles show the on-switch drawable at the right edge, and unchecked ones the
	 * off-switch drawable at the left.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					cydelor.group.R.drawable.settings_switch_btn_on, 0);
		} else {
			buttonView.setCompoundDrawablesWithIntrinsicBounds(
					cydelor.group.R.drawable.settings_switch_btn_off, 0, 0, 0);
		}
	}

	/**
	 * One instance per tab, holding that tab's route id and the total tab count from when the tabs
	 * were built; it restyles every tab so only the tapped one looks selected.
	 */
	private class TabViewOnClickListener implements View.OnClickListener {
		private String routeId;
		private int tabSize;

		public TabViewOnClickListener(String routeId, int tabSize) {
			this.routeId = routeId;
			this.tabSize = tabSize;
		}

		@Override
		public void onClick(View view) {
			// Tapping the already-selected tab does nothing, so the route is not redrawn.
			if (mCurrentSelectPosition != (Integer) view
					.getTag(view.getId())) {
				mCurrentSelectPosition = (Integer) view
						.getTag(view.getId());
				mCurrentSelectRouteId = routeId;

				// Reports a selection event for the first three positions only.
				addUMengClickAgent(mCurrentSelectPosition);
				for (int j = 0; j < tabSize; j++) {
					View currentView = linearlayout_route_tab
							.getChildAt(j);
					View route_tab_cutline_right = currentView
							.findViewById(R.id.route_tab_cutline_right);
					route_tab_cutline_right.setVisibility(View.VISIBLE);
					View route_tab_cutline_bottom = currentView
							.findViewById(R.id.route_tab_cutline_bottom);
					route_tab_cutline_bottom.setVisibility(View.VISIBLE);
					TextView tv_route_name = (TextView) currentView
							.findViewById(R.id.tv_route_name);
					tv_route_name
							.setTextColor(Color.parseColor("#ffbfbfbf"));
					tv_route_name.setBackgroundColor(Color
							.parseColor("#fff6f6f7"));
					if (j == mCurrentSelectPosition) {
						route_tab_cutline_bottom.setVisibility(View.GONE);
						tv_route_name.setTextColor(Color
								.parseColor("#ff5a5a5a"));
						tv_route_name.setBackgroundColor(Color.WHITE);

						CTBNaviRouteIndex[] routeIndex = naviFragment
								.getAllNaviRouteIndex();

						textview_alltime.setText(CTBUitls
								.getRemainTime(getApplicationContext(),
										routeIndex[j].allTime));
						textview_allroad
								.setText(CTBUitls.getRemainDis(
										getApplicationContext(),
										routeIndex[j].allDistance, 12));

						if (routeIndex != null && j<routeIndex.length && routeIndex[j].mixSc == 1) {
							tv_new_center_title.setText("经验算路");
							ib_new_right_titlebar.setVisibility(View.GONE);
							CTBSCRoute scRoute = naviFragment.getSCLineList(
									routeId, 0, 1);
							if (scRoute != null && scRoute.count > 0) {
								tv_traffic_light_title
										.setVisibility(View.GONE);
								tv_traffic_light.setPadding(CTBUitls.dip2px(
										MultiRouteActivity.this, 5), 0, 0, 0);
								tv_traffic_light.setText(Html
										.fromHtml("已参考"
												+ formatText(
														String.valueOf(scRoute.count),
														"#5bcc87") + "条用户行驶轨迹"));
							}

						} else {
							tv_traffic_light.setPadding(0, 0, 0, 0);
							tv_traffic_light_title
									.setVisibility(View.VISIBLE);
							
							ib_new_right_titlebar.setVisibility(View.VISIBLE);
							if (j < 4) {
								tv_new_center_title
										.setText("方案"
												+ mNumString[j]);
							} else {
								tv_new_center_title
										.setText("方案"
												+ String.valueOf(j + 1));
							}

						}
					}
					if (j == tabSize - 1) {
						route_tab_cutline_right
								.setVisibility(View.INVISIBLE);
					}
				}

				// Redraws the newly selected route after the tabs are restyled; addMarkerOnLine
				// reads mCurrentSelectPosition, which was updated above.
				addMarkerOnLine();

				textView_popmap_navi_des
						.setText(naviFragment
								.getRoutePassSummary(
										mCurrentSelectRouteId)
								.toString());
			}
		}
	}

	public int getCurrentSelectPosition() {
		return mCurrentSelectPosition;
	}

	@Override
	public void onOverSlidChanged(int overSlidState) {
	}

	@Override
	public void onOverSlidAnimation() {
	}

	private Hashtable<String, EventPoint[]> mHt_EventPoints = new Hashtable<String, EventPoint[]>();

	/**
	 * Overlays are cleared at once, then a worker thread loads the route info and points. Drawing
	 * happens only if the selection has not changed meanwhile, so fast tab switching does not
	 * leave a stale line. The route is then fitted, activated in the fragment and its traffic text
	 * updated; exceptions in that step are swallowed.
	 */
	public void addMarkerOnLine() {
		mapFragment.getOverlayManager().removeFormMap();
		final CTBNaviRouteIndex[] routeIndex = naviFragment.getAllNaviRouteIndex();
		if (routeIndex == null || routeIndex.length == 0)
			return;
		// The position is captured now and compared with getCurrentSelectPosition on the worker
		// thread to detect a newer selection.
		final int index = mCurrentSelectPosition;
		final String routeId = routeIndex[mCurrentSelectPosition].strRouteID;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CTBNaviRoute route = naviFragment.getRouteInfo(routeId);
				LatLng[] points = naviFragment.getRoutePoints(routeId);
				if (route != null && points != null && points.length > 0
						&& index == getCurrentSelectPosition()) {
					try {
						mapFragment.getOverlayManager().addMarkerLine(points,true);
						resetRoadOverview(index);
						naviFragment.activeRoute(routeId); // 激活该条路
						updateEventInfo(
								routeId,
								route,
								routeIndex[index].mixSc == 1 ? true : false);
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the fit to the UI thread and skips it if the selection has changed. It resets
	 * elevation and bearing, builds the two corners from the fragment's route bound array as
	 * (rect[3], rect[0]) and (rect[1], rect[2]), zooms to that span, then hides the overview
	 * button.
	 */
	public void resetRoadOverview(final int index) {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (index == mCurrentSelectPosition) {
						mapFragment.setMapElevation(90, false);
						mapFragment.setMapBearing(0);

						float[] rect = naviFragment.getRouteBound();
						LatLng minLatlng = new LatLng(rect[3], rect[0]);
						LatLng maxLatlng = new LatLng(rect[1], rect[2]);

						mapFragment.zoomToSpan(minLatlng, maxLatlng, 0.0625f);
						updateBtnOverViewStatus(true);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	private MCompassAnimation myAni = new MCompassAnimation();

	/**
	 * A null argument is treated as {0, 0}; element 0 sets the compass rotation and element 1 its
	 * elevation.
	 */
	public void updateCompass(float[] valueX) {
		if (valueX == null) {
			valueX = new float[] { 0, 0 };
		}
		myAni.setRotationDegree(valueX[0]);
		myAni.setElevationDegree(valueX[1]);
		if (image_map_compass != null) {
			image_map_compass.startAnimation(myAni);
		}
	}

	/**
	 * Indexes 0 and 1 pick one of two events depending on isBidu, index 2 sends one event, and
	 * higher indexes send nothing.
	 */
	private void addUMengClickAgent(int index) {
		if (index == 0) {
			if (isBidu) {
				UMengClickAgent
						.onEvent(this, cydelor.group.R.string.umeng_key_rout_swichdtl1);
			} else {
				UMengClickAgent
						.onEvent(this, cydelor.group.R.string.umeng_key_rout_chos1);
			}
		} else if (index == 1) {
			if (isBidu) {
				UMengClickAgent
						.onEvent(this, cydelor.group.R.string.umeng_key_rout_swichdtl2);
			} else {
				UMengClickAgent
						.onEvent(this, cydelor.group.R.string.umeng_key_rout_chos2);
			}
		} else if (index == 2) {
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_chos3);
		}
	}

	private boolean isBidu;
}
