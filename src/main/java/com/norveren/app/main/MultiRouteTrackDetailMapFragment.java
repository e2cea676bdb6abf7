/*
 * Map fragment for the track detail screen. It inflates its own map view and ignores every tap,
 * move and overlay callback. When the map has loaded, it binds the navi engine to the map, turns
 * off my-location, the speed sign and traffic, enables the map skin, and finally calls the host
 * activity's loadData to draw the route. The cast to MultiRouteTrackDetailActivity means the host
 * must be that activity.
 */
package com.norveren.app.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;

public class MultiRouteTrackDetailMapFragment extends CTBMapFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_baidu_map, container);
		// initMapView runs after mMapView is assigned from the inflated layout.
		mMapView = (MapView) v.findViewById(R.id.mapView_ctb);
		// 再次设置
		initMapView();
		return v;
	}


	@Override
	public void onMapLongClick(LatLng latlng)	{}

	@Override
	public void onMapClick(LatLng latlng)	{}

	@Override
	public void onMapDoubleClick(LatLng latlng)	{}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition)	{}
	
	@Override
	public void onMapAnimationFinish()	{	}

	@Override
	public void onMapLoadFinish() {
		// The bind happens only when a navi engine exists; the activity's onDestroy makes the
		// matching unBindMap call. loadData comes last, so drawing starts on an already configured
		// map.
		if (CTBNaviFragment.getInstance().getCTBNavi() != null) {
			CTBNaviFragment.getInstance().getCTBNavi().bindMap(getCTBMap());
		}
    	getCTBMap().setMyLocationEnabled(false);
        getCTBMap().enableSpeedSign( false);
        setTmcTraffic(false);
        getCTBMap().setMapSkinEnable( true);
		((MultiRouteTrackDetailActivity)mMapActivity).loadData();
	}

	@Override
	public void onOverlayItemClick(MMarker item)	{}

	@Override
	public void onClickMapPoi(PoiObject poi)	{}

	@Override
	public void onMapMoveFinish()	{}

	@Override
	public void onMapMoveFirst() {}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {}

}
