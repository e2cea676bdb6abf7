/*
 * Supplies the map for the find-my-car screen. When the map finishes loading, it binds the map to
 * navigation matching, sets up compass and layers, marks the saved parking spot, fits the view
 * around the parking spot and the user's location, and sets the car icon. When the map is moved,
 * it asks the hosting ParkingFindMyCarActivity to apply display mode 273, so it relies on that
 * activity being its host. It ignores all other map callbacks.
 */
package com.norveren.app.parking;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.tools.SettingPreferences;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.InputStream;

@SuppressLint("HandlerLeak") 
public class ParkingFindMyCarMapFragment extends CTBMapFragment{
	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View rootView = inflater.inflate(R.layout.fragment_parking_record,container,false);
    	// mMapView is assigned before initMapView runs, so the view is already in place when
    	// initialisation starts.
    	mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
    	initMapView();
    	return rootView;
    }
	
    @Override
    public void onGetCurrentMap(Bitmap bmp)
    {
    }
    
	@Override
	public void onMapLoadFinish() {
		// Map matching is bound only when navigation exists. The activity's onDestroy unbinds it.
		if(CTBNaviFragment.getInstance().getCTBNavi()!=null){
			CTBNaviFragment.getInstance().getCTBNavi().bindMapForMatch(getCTBMap());
		}
		
		getCTBMap().enableSpeedSign(false);
		enableCompass(true);
		enableCarCompass(true);
		setTmcTraffic(false);
		String parkingInfo = SettingPreferences.getSetStringValue(mMapActivity, "parking_info");
		ParkingRecord saveParking = new Gson().fromJson(parkingInfo, ParkingRecord.class);
		if(saveParking != null){
			LatLng parkingLatlng = saveParking.getParkingPosition();
			// A zero latitude or longitude counts as no stored position, which is what an unset
			// ParkingRecord yields. In that case there is no marker and no region zoom.
			if(parkingLatlng != null && parkingLatlng.latitude != 0 && parkingLatlng.longitude != 0){
				//显示停车位置标记
				MarkerOptions overlayOptions = new MarkerOptions();
				overlayOptions.anchor(0.5f, 0.5f);
				overlayOptions.position(parkingLatlng);
				overlayOptions.draggable(false);
				overlayOptions.visible(true);
				overlayOptions.animate(true,false);
				overlayOptions.icon(BitmapDescriptorFactory.fromResource(mMapActivity,cydelor.group.R.drawable.icon_marker_car_parking_loc));
				getCTBMap().addMarker(overlayOptions);
				
				//保存停车位置
				setParkingPosition(parkingLatlng);

				//停车位置和自己位置组成的区域
				LatLng currentlatlng = mMapActivity.getMyLocation();
				// A bounding box is built from both points as left, top, right, bottom. For
				// example, parking at (30.1, 120.5) and the user at (30.3, 120.2) give left 120.2,
				// top 30.3, right 120.5, bottom 30.1.
				float[] boundarys = new float[4];//0 左 1 上 2右 3下
				
				if(parkingLatlng.longitude < currentlatlng.longitude){
					boundarys[0] = (float)parkingLatlng.longitude;
					boundarys[2] = (float)currentlatlng.longitude;
				}else{
					boundarys[2] = (float)parkingLatlng.longitude;
					boundarys[0] = (float)currentlatlng.longitude;
				}
				if(parkingLatlng.latitude < currentlatlng.latitude){
					boundarys[3] = (float)parkingLatlng.latitude;
					boundarys[1] = (float)currentlatlng.latitude;
				}else{
					boundarys[1] = (float)parkingLatlng.latitude;
					boundarys[3] = (float)currentlatlng.latitude;
				}
				//地图缩放到该区域
				getCTBMap().zoomMapByRegion(boundarys[0], boundarys[1], boundarys[2], boundarys[3]);
			}
			
			
			try {
				//设置自车图标
				InputStream ins_p = getResources().openRawResource(cydelor.group.R.drawable.icon_marker_parking_car);
				BitmapDescriptor descriptor_normal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(ins_p).copy(
						Bitmap.Config.ARGB_8888, true));
				ins_p.close();
				if (descriptor_normal != null) {
					setCarIcon(descriptor_normal);
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	@Override
	public void onMapMoveFirst() {
		((ParkingFindMyCarActivity)mMapActivity).setParkingMapDisplayMode(273);
	}
	
	@Override
	public void onDestroy() {
		try{
			// The compass is disabled before the superclass teardown, and failures are ignored so
			// super.onDestroy still runs.
			enableCompass(false);//禁用指南针
		}catch (Exception e) {
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onMapMoveFinish() {
		((ParkingFindMyCarActivity)mMapActivity).setParkingMapDisplayMode(273);
	}

	/**
	 * This and the following empty overrides make the screen ignore POI taps, clicks, long and
	 * double clicks, animation end, status changes and overlay taps.
	 */
	@Override
	public void onClickMapPoi(PoiObject poi) {
	}

	
	@Override
	public void onMapLongClick(LatLng latlng) {
	}
	
	@Override
	public void onMapDoubleClick(LatLng latlng) {
	}
	
	@Override
	public void onMapClick(LatLng latlng) {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onOverlayItemClick(MMarker item) {
	}
}
