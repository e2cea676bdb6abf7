/*
 * Supplies the map for TrafficPointInfoActivity by inflating the map layout and handing its
 * MapView to initMapView. Once the map has loaded, it has the host activity add the event marker,
 * then sets zoom 12 and elevation 90 and turns the speed sign off. Every other map callback is
 * left empty.
 */
package com.norveren.app.traffic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;

public class TrafficPointInfoFragment extends CTBMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baidu_map, container);
		mMapView = (MapView) view.findViewById(R.id.mapView_ctb);

		initMapView();

		return view;
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {

	}

	@Override
	public void onClickMapPoi(PoiObject mapPoi) {

	}

	@Override
	public void onMapAnimationFinish() {

	}

	/**
	 * The cast means this fragment works only inside TrafficPointInfoActivity. The marker is added
	 * and the camera animated before the zoom and elevation are applied.
	 */
	@Override
	public void onMapLoadFinish() {

		((TrafficPointInfoActivity) mMapActivity).addEventPointMarker();
		setZoomLevel(12.0f);
		setMapElevation(90, false);
		getCTBMap().enableSpeedSign(false);

	}

	@Override
	public void onMapMoveFinish() {

	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onMapLongClick(LatLng point) {

	}

	@Override
	public void onMapDoubleClick(LatLng point) {

	}

	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public void onOverlayItemClick(MMarker mMarker) {

	}

	@Override
	public void onMapMoveFirst() {

	}

}
