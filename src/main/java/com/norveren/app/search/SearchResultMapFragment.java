/*
 * Map fragment for SearchResultActivity that forwards map events and button clicks to that
 * activity, cast from getActivity() or mMapActivity. The previous and next buttons start disabled,
 * and the host turns them on and off with setPreviousEnable, setNextEnable and
 * previousNextVisible. These setters use buttons found in onCreateView, so they need the view to
 * exist. Once the map has loaded, zoom is set to 11 and the host is asked to place its markers.
 * Each camera change asks the host to update its popup point.
 */
package com.norveren.app.search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;

public class SearchResultMapFragment extends CTBMapFragment implements
		View.OnClickListener {

	private ImageButton ibtn_map_previous;
	private ImageButton ibtn_map_next;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_search_result, container, false);
		mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
		ibtn_map_previous = (ImageButton) rootView
				.findViewById(R.id.ibtn_map_previous);
		ibtn_map_previous.setOnClickListener(this);
		ibtn_map_next = (ImageButton) rootView.findViewById(R.id.ibtn_map_next);
		ibtn_map_next.setOnClickListener(this);
		initMapView();
		// Both buttons start disabled until the host enables them.
		setPreviousEnable(false);
		setNextEnable(false);
		return rootView;
	}

	@Override
	public void onMapLoadFinish() {
		getCTBMap().enableSpeedSign(false);
		setTmcTraffic(false);
		// The host adds its markers only after the map reports it has loaded and zoom has been set
		// to 11.
		setZoomLevel(11);
		((SearchResultActivity) mMapActivity)
				.updateMapMarker();
	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition) {
		((SearchResultActivity) getActivity())
				.updatePopupPoint();
	}

	@Override
	public void onClickMapPoi(PoiObject poiObject) { // 点击系统底图的poi图标

	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
	}

	@Override
	public void onMapDoubleClick(LatLng latLng) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
	}

	@Override
	public void onOverlayItemClick(MMarker markerObj) { // 点击自定义marker
		((SearchResultActivity) getActivity())
				.onMapSelectAction(markerObj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_map_previous:
			((SearchResultActivity) getActivity())
					.onMapPreviousAction();
			break;
		case R.id.ibtn_map_next:
			((SearchResultActivity) getActivity())
					.onMapNextAction();
			break;
		// These two ids are not wired in onCreateView; they are handled when another view, such as
		// a popup, registers this fragment as its click listener.
		case R.id.go_daohang:// 弹出窗,进入导航
			((SearchResultActivity) getActivity()).startNavigation();
			break;
		case R.id.poi_description:// 进入详情
			((SearchResultActivity) getActivity()).showDetail();
			break;
		}
	}

	public void setPreviousEnable(boolean enable) {
		ibtn_map_previous.setEnabled(enable);
	}

	public void setNextEnable(boolean enable) {
		ibtn_map_next.setEnabled(enable);
	}

	public void previousNextVisible(boolean visible) {
		if (visible) {
			ibtn_map_previous.setVisibility(View.VISIBLE);
			ibtn_map_next.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the buttons but keeps their space in the layout, so nearby views do
			// not move.
			ibtn_map_previous.setVisibility(View.INVISIBLE);
			ibtn_map_next.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		
	}

	@Override
	public void onMapMoveFirst() {
		
	}
}
