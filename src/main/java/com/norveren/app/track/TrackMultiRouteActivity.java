/*
 * Lets the user pick one of the navigation routes already computed by the navi singleton and save
 * it as the default route. onCreate finds the map fragment, binds the views and builds either one
 * tab per route or a single summary panel. Picking a tab updates mCurrentSelectPosition and
 * mCurrentSelectRouteId and asks TrackRouteMapFragment to redraw; that fragment reads the position
 * back through getCurrentSelectPosition. The often and not-often buttons open a countdown dialog
 * whose dismissal clears the route and closes the activity, and only the often button saves the
 * selected route first. The zoom buttons are rebound to the visible toolbar on each orientation
 * change.
 */
package com.norveren.app.track;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.view.CircleProgress;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBNaviRouteIndex;
import com.norveren.app.main.MapMainActivity;
import cydelor.group.dialog.CustomDialog;

public class TrackMultiRouteActivity extends CTBMapBaseActivity implements View.OnClickListener{
	
	/**
	 * Index into getAllNaviRouteIndex(). It starts at 0, so the first route is selected until a
	 * tab is tapped. TrackRouteMapFragment reads it to choose which route to draw and whether to
	 * move the camera.
	 */
	private int mCurrentSelectPosition;
	
	/**
	 * Route id for mCurrentSelectPosition, set in initData and on tab clicks and passed to
	 * setDefaultRoute.
	 */
	private String mCurrentSelectRouteId;
	
	private TextView text_title;
	
	private TextView textview_alltime,textview_allroad;
	
	private ImageButton imagebutton_left,imagebutton_right;
	private LinearLayout linearlayout_one_route;
	private LinearLayout linearlayout_route_tab;
	
	public int getCurrentSelectPosition()
	{
		return mCurrentSelectPosition;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_track_multi_route);
		// mapFragment and naviFragment are fields of the base activity. mapFragment must be a
		// TrackRouteMapFragment, because tab clicks cast it to one.
		mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main_map);
		naviFragment = CTBNaviFragment.getInstance();
		// initView must run first: initData fills the route layouts and text views that initView
		// looks up.
		initView();
		initData();
		
		findViewById(R.id.track_first_layout).setVisibility(View.VISIBLE);
	}
	
	private void initView()
	{
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText("添加轨迹");
		
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		imagebutton_left = (ImageButton)findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		
		// Binds the zoom buttons of whichever toolbar matches the current orientation.
		setZoomControl();
		
		textview_alltime = (TextView)findViewById(R.id.textview_alltime);
		textview_allroad= (TextView)findViewById(R.id.textview_allroad);
		
		linearlayout_one_route = (LinearLayout)findViewById(R.id.linearlayout_one_route);
		linearlayout_route_tab= (LinearLayout)findViewById(R.id.linearlayout_route_tab);
		
		Button track_often = (Button) findViewById(R.id.track_often);
		Button track_not_often = (Button) findViewById(R.id.track_not_often);
		track_often.setOnClickListener(this);
		track_not_often.setOnClickListener(this);
		
	}
	
	private void initData()
	{
		// Routes are read once here, and this array is captured by every tab's click listener.
		final CTBNaviRouteIndex[] routeIndex = naviFragment.getAllNaviRouteIndex();
		
		// With no routes the user is sent to HomeOfficeSettingActivity and this activity finishes.
		// CLEAR_TOP removes activities above an existing instance of the target.
		if(routeIndex == null)
		{
			Intent intent = new Intent();
			intent.setClass(TrackMultiRouteActivity.this, HomeOfficeSettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		else if(routeIndex.length > 1)
		{
			linearlayout_one_route.setVisibility(View.GONE);
			linearlayout_route_tab.setVisibility(View.VISIBLE);
			
			
			// One tab per route, each with weight 1 so the tabs share the row equally.
			for(int i = 0 ; i < routeIndex.length ; i++)
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				layoutParams.weight = 1;
				
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View tabView = layoutInflater.inflate(R.layout.view_route_track_tab_item, null);
				
				tabView.setLayoutParams(layoutParams);
				
				final String routeId = routeIndex[i].strRouteID;
				
				TextView route_tab_time = (TextView)tabView.findViewById(R.id.route_tab_time);
				TextView route_tab_distance = (TextView)tabView.findViewById(R.id.route_tab_distance);
				View route_tab_line = tabView.findViewById(R.id.route_tab_line);
				route_tab_line.setBackgroundColor(Color.parseColor("#ffc6c6c6"));
				
				route_tab_time.setText(CTBUitls.getRemainTime(getApplicationContext(), routeIndex[i].allTime));
				route_tab_distance.setText(CTBUitls.getRemainDis(getApplicationContext(), routeIndex[i].allDistance,12));
				
				
				// The tab's position is stored as a tag keyed by the tab root's own view id, and
				// the click listener reads it back with the same key.
				tabView.setTag(tabView.getId(), i);
				
				
				tabView.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View view) {
						
						// Tapping the tab that is already selected does nothing.
						if(mCurrentSelectPosition != (Integer)view.getTag(view.getId()))
						{
							mCurrentSelectPosition = (Integer)view.getTag(view.getId());
							// Only positions 0 to 2 send an analytics event; later positions
							// switch without one.
							if (mCurrentSelectPosition == 0) {
								UMengClickAgent.onEvent(
										TrackMultiRouteActivity.this,
										cydelor.group.R.string.umeng_key_rout_chos1);
							} else if (mCurrentSelectPosition == 1) {
								UMengClickAgent.onEvent(
										TrackMultiRouteActivity.this,
										cydelor.group.R.string.umeng_key_rout_chos2);
							} else if (mCurrentSelectPosition == 2) {
								UMengClickAgent.onEvent(
										TrackMultiRouteActivity.this,
										cydelor.group.R.string.umeng_key_rout_chos3);
							}
							mCurrentSelectRouteId = routeId;
							
							// Existing overlays are removed first, then the fragment draws markers
							// and moves the camera for the new position.
							mapFragment.getOverlayManager().removeFormMap();
							((TrackRouteMapFragment)mapFragment).addAllRouteOverlay();
							
							// Child j is tab j because tabs are added in route order. This holds
							// only while the container holds nothing but these tabs.
							for (int j = 0; j < routeIndex.length; j++) {
								View currentView = linearlayout_route_tab.getChildAt(j);
								if (j == mCurrentSelectPosition) {
									currentView.setBackgroundColor(Color
											.parseColor("#ffffffff"));
									currentView.findViewById(R.id.route_tab_line)
											.setBackgroundColor(
													Color.parseColor("#ff95abe3"));

								} else {
									currentView.setBackgroundColor(Color
											.parseColor("#ffe2e2e2"));
									currentView.findViewById(R.id.route_tab_line)
											.setBackgroundColor(
													Color.parseColor("#ffc6c6c6"));
								}
							}
						}
					}
				});
				
				linearlayout_route_tab.addView(tabView);
				
				// Initial styling: the tab at mCurrentSelectPosition (0 on first build) is white
				// with a blue underline, and the rest are grey.
				if(i == mCurrentSelectPosition)
				{
					mCurrentSelectRouteId = routeId;
					tabView.setBackgroundColor(Color.parseColor("#ffffffff"));
					route_tab_line.setBackgroundColor(Color.parseColor("#ff95abe3"));
				}
				else
				{
					tabView.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
					route_tab_line.setBackgroundColor(Color.parseColor("#ffc6c6c6"));
				}
			}
		}
		else
		{
			// Single-route case: shows the summary panel with route 0's time and distance, passing
			// 12 to getRemainDis as in the tabs.
			linearlayout_one_route.setVisibility(View.VISIBLE);
			linearlayout_route_tab.setVisibility(View.GONE);
			if (naviFragment != null) {
				mCurrentSelectRouteId = routeIndex[0].strRouteID;
				textview_alltime.setText(CTBUitls.getRemainTime(getApplicationContext(), routeIndex[0].allTime));
				textview_allroad.setText(CTBUitls.getRemainDis(getApplicationContext(), routeIndex[0].allDistance,12));
			}
		}
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_zoom_in: {
			mapFragment.zoomIn();
			break;
		}
		case R.id.btn_zoom_out: {
			mapFragment.zoomOut();
			break;
		}
		case R.id.track_often:
		{
			// Saves the selected route id, the navi start and destination locations, the current
			// user's start and destination addresses, and the selected route's total time.
			// mCurrentSelectPosition must be a valid index into the array returned here.
			naviFragment.setDefaultRoute(mCurrentSelectRouteId ,naviFragment.getStartPoint().getLocation(), naviFragment.getDestPoint().getLocation(), 
					getCurrentUser().naviStartAddress, getCurrentUser().naviDestAddress,naviFragment.getAllNaviRouteIndex()[mCurrentSelectPosition].allTime);
			showCustomDialog(true);
			break;
		}
		case R.id.track_not_often:
		{
			// Shows the failure layout without saving a route.
			showCustomDialog(false);
			break;
		}
		case R.id.imagebutton_left:
		{
			finish();
			break;
		}
		case R.id.imagebutton_right:
		{
			// Clears the computed route, then returns to MapMainActivity, removing activities
			// above it.
			naviFragment.clearRoute();
			Intent intent = new Intent();
			intent.setClass(TrackMultiRouteActivity.this, MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean enableLocationRequest() {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back clears the route and still lets the default key handling run.
		case KeyEvent.KEYCODE_BACK: {
			naviFragment.clearRoute();
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Holds the most recent dialog; the countdown listener dismisses whatever this field holds
	 * when it fires.
	 */
	private CustomDialog dialog;
	
	private void showCustomDialog(boolean isOK) {
		
		int dialogLayout = R.layout.dialog_track_first_error;
		if(isOK)
		{
			dialogLayout = R.layout.dialog_track_first_ok ;
		}
		
		// The flag is set to true for both the OK and the error outcome.
		SettingPreferences.setSettingValue(this,
				"home_office_track_setting", true);

		dialog = new CustomDialog(this, dialogLayout);
		
		
		CircleProgress circle_normal_dialog_bottom = (CircleProgress) dialog.findViewById(R.id.circle_normal_dialog_bottom);
		Button okButton = (Button) dialog.findViewById(R.id.button_normal_dialog_right);
		
		// Any dismissal, whether from the OK button, the countdown end or elsewhere, clears the
		// route and finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				naviFragment.clearRoute();
				finish();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// The countdown starts after show() and is given 3 as its time argument.
		showCircleProgress(circle_normal_dialog_bottom, 3);
	}

	/*
	 * 展示倒计时进度条
	 */
	private void showCircleProgress(CircleProgress mCircleProgress,
			int timeMinut) {
		// A layout without the progress view skips the countdown, so the dialog closes only when
		// dismissed another way.
		if (mCircleProgress != null) {
			try {
				mCircleProgress.setVisibility(View.VISIBLE);
				mCircleProgress.showRemainTimeText();
				// Stops any running animation before starting a new one.
				mCircleProgress.stopCartoom();
				mCircleProgress.startCartoom(timeMinut);

				mCircleProgress
						.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {

							@Override
							public void endListenter() {
								dialog.dismiss();
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	//按钮
	private LinearLayout linearlayout_rightside_tools;
	private ImageButton btn_zoom_in,btn_zoom_out;
	
	/**
	 * Landscape shows the land toolbar and hides the portrait one, and the other way round
	 * otherwise. The chosen layout is kept in linearlayout_rightside_tools.
	 */
	public void setZoomControl() {

		LinearLayout linearlayout_land_rightside_tools = (LinearLayout) findViewById(R.id.linearlayout_land_rightside_tools);
		LinearLayout linearlayout_portrait_rightside_tools = (LinearLayout) findViewById(R.id.linearlayout_rightside_tools);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			linearlayout_land_rightside_tools.setVisibility(View.VISIBLE);
			linearlayout_portrait_rightside_tools.setVisibility(View.GONE);
			linearlayout_rightside_tools = linearlayout_land_rightside_tools;

		} else {
			linearlayout_portrait_rightside_tools.setVisibility(View.VISIBLE);
			linearlayout_land_rightside_tools.setVisibility(View.GONE);
			linearlayout_rightside_tools = linearlayout_portrait_rightside_tools;
		}

		// Both buttons are looked up inside the chosen toolbar, so the listener goes to the
		// visible copy.
		if (linearlayout_rightside_tools != null) {

			btn_zoom_out = (ImageButton) linearlayout_rightside_tools.findViewById(R.id.btn_zoom_out);
			btn_zoom_out.setOnClickListener(this);
			
			btn_zoom_in = (ImageButton) linearlayout_rightside_tools.findViewById(R.id.btn_zoom_in);
			btn_zoom_in.setOnClickListener(this);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
		// Re-run here so the zoom buttons of the newly visible toolbar get this listener.
		setZoomControl();
	}
}
