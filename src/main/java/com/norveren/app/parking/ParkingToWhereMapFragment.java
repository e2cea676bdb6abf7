/*
 * Map fragment for the parking screen that marks the saved parking spot. onCreateView inflates the
 * layout, finds the map view and initializes it. When the base class reports the map loaded,
 * onMapLoadFinish turns off speed signs, traffic and tilt/rotate gestures, then reads the same
 * "parking_info" record the activity uses. It places a marker at the record's position and
 * animates the camera there. The other map callbacks leave the base behaviour unchanged.
 */
package com.norveren.app.parking;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.google.gson.Gson;

@SuppressLint("HandlerLeak")
public class ParkingToWhereMapFragment extends CTBMapFragment
{	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The layout is inflated against the container without attaching it, and its root is
		// returned. The map view is then looked up inside it.
		View v = inflater.inflate(R.layout.fragment_parking_record, container, false);

		// mMapView is the base-class field that initMapView works on, so it must be set first.
		mMapView = (MapView)v.findViewById(R.id.mapView_ctb);
		initMapView();
		return v;
	}


	@Override
	public void onClickMapPoi(PoiObject poiObject)
	{

	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap)
	{

	}

	@Override
	public void onMapAnimationFinish()
	{

	}

	
	@Override
	public void onMapLoadFinish()
	{
		getCTBMap().enableSpeedSign(false);
		setTmcTraffic(false);

		getMapUISetting().setTiltGesturesEnabled(false);
		getMapUISetting().setRotateGesturesEnabled(false);
		
		// Without a stored record, the method returns early and the map keeps its default view
		// with no marker.
		String resultStr = SettingPreferences.getSetStringValue(mMapActivity, "parking_info");
		ParkingRecord info = new Gson().fromJson(resultStr, ParkingRecord.class);
		if(info == null)
			return;
		
		
		
		LatLng wgscenterinfo = info.getParkingPosition();
		// A latitude or longitude of exactly 0.0 is treated as no saved position.
		if(wgscenterinfo == null || wgscenterinfo.latitude==0.0 || wgscenterinfo.longitude==0.0)
			return;
		
		MarkerOptions markerOptions = new MarkerOptions();
		// An anchor of 0.5, 0.5 centres the icon on the parked point.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.position(wgscenterinfo);
		markerOptions.draggable(false);
		markerOptions.visible(true);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(mMapActivity, cydelor.group.R.drawable.icon_marker));
		getCTBMap().addMarker(markerOptions);
		
		
		// The camera is centred on the parked position, and setMapStatusWithAnimation moves the
		// map there with animation.
		CameraPosition cp = new CameraPosition(wgscenterinfo, 12, 90, 0);
		
		setMapStatusWithAnimation(cp);
	}

	@Override
	public void onMapMoveFinish()
	{
		
	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition)
	{
		
	}

	@Override
	public void onMapLongClick(LatLng latlng) {
		
	}

	@Override
	public void onMapDoubleClick(LatLng latLng) {
		
	}
	
	@Override
	public void onOverlayItemClick(MMarker item)
	{
		
	}

	@Override
	public void onMapClick(LatLng latlng) {
		
	}


	@Override
	public void onMapMoveFirst() {

	}

}
