/*
 * Shows one recorded route on a map. onCreate reads a CTBRouteIndex from the intent and fills the
 * header with the user, the times and the current user's navigation addresses. When the map
 * fragment finishes loading, it calls loadData, which asks the navi fragment to draw the line.
 * onDrawSelectRouteComplete then places start and end markers, zooms to cover both the endpoints
 * and the drawn area, and reverse-geocodes both ends to refine the address labels. onDestroy
 * unbinds the map and restores route visibility.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.navi.CTBDrawListener;
import com.norveren.android.scroute.CTBRouteIndex;
import com.norveren.app.search.api.BaiduSearchImpl;

public class MultiRouteTrackDetailActivity extends CTBMapBaseActivity implements View.OnClickListener, CTBDrawListener{
	/******************地图与路径数据的操作******************/
	private TextView text_title;
	private ImageButton imagebutton_right,imagebutton_left;
	
	
	private RoundImageView user_icon;
	private TextView tv_name ,tv_time,tv_start,tv_end;
	
	/**
	 * Set once in onCreate from the "CTBRouteIndex" extra; loadData later uses its routeId to
	 * request the line.
	 */
	private CTBRouteIndex routeIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_route_track_detail);
		routeIndex = getIntent().getParcelableExtra("CTBRouteIndex");
		// A routeId of 0 counts as no route. Returning right after finish() keeps the view setup
		// below from running.
		if(routeIndex == null || routeIndex.routeId == 0){
			finish();
			return;
		}
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("轨迹详情");
		
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		// The button is hidden, so its onClick branch only runs if something makes it visible
		// again.
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		
		user_icon = (RoundImageView) findViewById(R.id.user_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		
		// Start and end times are held in seconds and become long milliseconds for DateFormat,
		// e.g. 1500 s becomes 1,500,000 ms.
		long startMillTime = (long)routeIndex.startTime * 1000L;
		long endMillTime = (long)routeIndex.endTime * 1000L;
		
		Utils.LoadImageByName(user_icon, routeIndex.pid);
		tv_name.setText(routeIndex.userName);
		// Shows the start date, then start and end clock times; the end's date is not shown.
		tv_time.setText("时间："+DateFormat.format("yyyy-MM-dd", startMillTime)+"   "+DateFormat.format("HH:mm", startMillTime)+"-"+DateFormat.format("HH:mm", endMillTime));
		// These are placeholder labels; the reverse-geocode callbacks in onDrawSelectRouteComplete
		// may replace them with looked-up names.
		tv_start.setText("起点："+getCurrentUser().naviStartAddress);
		tv_end.setText("终点："+getCurrentUser().naviDestAddress);
		
		/**********************地图与路径的数据加载************************/
		// 获取地图
		mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main_map);
		// 获取路径
		naviFragment = CTBNaviFragment.getInstance();
		// There is no return here, but onCreate ends right after anyway.
		if(naviFragment == null){
			finish();
		}
		
	}
	
	/**
	 * Called by the map fragment's onMapLoadFinish. The listener is set before the request, so
	 * onDrawSelectRouteComplete receives the drawn result.
	 */
	public void loadData() {
		naviFragment.setDrawListener(this);
		naviFragment.getSingleLine(routeIndex.routeId );
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			// Any exception from the navi calls is swallowed, so the jump back to the main map
			// still happens.
			try
			{
				// When not guiding, the route is cleared; while guiding, the current navigation
				// route is selected again.
				if (!naviFragment.isGuiding())
				{
					naviFragment.clearRoute();
				}
				else
					naviFragment.switchNaviRoute(naviFragment.getCurrentNaviRouteId());
			}
			catch (Exception e)
			{
				
			}
			Intent intent = new Intent(this, MapMainActivity.class);
			// CLEAR_TOP reuses an existing MapMainActivity on the task stack and drops the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Always returns false, so this screen declines location requests.
	 */
	public boolean enableLocationRequest() {
		return false;
	};
	
	@Override
    protected void onDestroy()
    {
    	// This undoes the setup: it unbinds the map that onMapLoadFinish bound, hides the line
    	// shown when drawing completed, and shows the normal route that was hidden then.
    	if (naviFragment != null)
    	{
    		if (naviFragment.getCTBNavi() != null && mapFragment != null)
    		{
    			naviFragment.getCTBNavi().unBindMap(mapFragment.getCTBMap());
    		}
    		naviFragment.setSCRouteVisible(false);
    		naviFragment.setRouteVisible(true);
    	}
    	super.onDestroy();
    }
	
	@Override
	protected void onConfigurationChanged() {
	;
	}


	/**
	 * left/top/right/bottom are the bounds of the drawn line; the pf values are the endpoint
	 * longitudes and latitudes.
	 */
	@Override
	public void onDrawSelectRouteComplete(float left, float top, float right, float bottom, float pfStartLon,
			float pfStartLat, float pfEndLon, float pfEndLat) {
		naviFragment.setSCRouteVisible(true);

        //画起始点
        final LatLng startLatlng = new LatLng(pfStartLat, pfStartLon);
        LatLng endLatlng = new LatLng(pfEndLat, pfEndLon);
        // One MarkerOptions is reused: it is added with the start position and icon, then
        // repositioned and re-iconed for the end marker.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(false);
        markerOptions.visible(true);
        markerOptions.position(startLatlng);
        markerOptions.icon(BitmapDescriptorFactory.fromAsset(this, "res/start.png"));
        mapFragment.getCTBMap().addMarker(markerOptions);
        markerOptions.position(endLatlng);
        markerOptions.icon(BitmapDescriptorFactory.fromAsset(this, "res/dest.png"));
        mapFragment.getCTBMap().addMarker(markerOptions);

        // Layout is [0]=west lon, [1]=north lat, [2]=east lon, [3]=south lat. Example: start
        // (116.3, 39.9) and end (116.5, 39.8) give [116.3, 39.9, 116.5, 39.8].
        float[] fRouteRgn = new float[4];
        if (startLatlng.longitude < endLatlng.longitude)
        {
            fRouteRgn[0] = (float) startLatlng.longitude;
            fRouteRgn[2] = (float) endLatlng.longitude;
        }
        else
        {
            fRouteRgn[2] = (float) startLatlng.longitude;
            fRouteRgn[0] = (float) endLatlng.longitude;
        }
        if (startLatlng.latitude < endLatlng.latitude)
        {
            fRouteRgn[3] = (float) startLatlng.latitude;
            fRouteRgn[1] = (float) endLatlng.latitude;
        }
        else
        {
            fRouteRgn[1] = (float) startLatlng.latitude;
            fRouteRgn[3] = (float) endLatlng.latitude;
        }

        // Each edge takes the min or max over both edges of both boxes, so the drawn bounds may
        // come in either orientation. Example: endpoint box [116.3, 39.9, 116.5, 39.8] with drawn
        // box 116.2/40.0/116.4/39.85 gives left 116.2, top 40.0, right 116.5, bottom 39.8.
        float[] fESScenRgn = {left, top, right, bottom};
        float minLeft = Math.min(Math.min(fRouteRgn[0], fESScenRgn[0]), Math.min(fRouteRgn[2], fESScenRgn[2]));
        float maxRight = Math.max(Math.max(fRouteRgn[0], fESScenRgn[0]), Math.max(fRouteRgn[2], fESScenRgn[2]));
        float minBottom = Math.min(Math.min(fRouteRgn[1], fESScenRgn[1]), Math.min(fRouteRgn[3], fESScenRgn[3]));
        float maxTop = Math.max(Math.max(fRouteRgn[1], fESScenRgn[1]), Math.max(fRouteRgn[3], fESScenRgn[3]));
        fRouteRgn[0] = minLeft;
        fRouteRgn[1] = maxTop;
        fRouteRgn[2] = maxRight;
        fRouteRgn[3] = minBottom;

        mapFragment.getCTBMap().zoomMapByRegion(fRouteRgn[0], fRouteRgn[1], fRouteRgn[2], fRouteRgn[3]);
        
        // Errors are ignored, so each label keeps its current-user address if the lookup fails.
        BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(startLatlng, new BaiduSearchImpl.ReverseGeocodeListener() {
			@Override
			public void error(String reason) {
				
			}
			
			@Override
			public void callback(PoiObject result) {
					String address = getCurrentUser().naviStartAddress;
					// An empty name keeps the fallback address instead of showing a blank label.
					if(!result.getName().equalsIgnoreCase("")){
						address = result.getName();
					}
					tv_start.setText("起点："+address);
			}
		});
        BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(endLatlng, new BaiduSearchImpl.ReverseGeocodeListener() {
			@Override
			public void error(String reason) {
				
			}
			
			@Override
			public void callback(PoiObject result) {
					String address = getCurrentUser().naviDestAddress;
					if(!result.getName().equalsIgnoreCase("")){
						address = result.getName();
					}
					tv_end.setText("终点："+address);
			}
		});
		
		// Hides the ordinary route so only the selected line shows; onDestroy sets it visible
		// again.
		naviFragment.setRouteVisible(false);
	}
}
