/*
 * Shows the route map inside MultiRouteActivity and relays map events back to that activity. Once
 * the map loads, it binds the activity's navigation object to the map, switches off the location,
 * speed-sign and traction overlays, turns on navi skim, and asks the activity to add its line
 * markers. Camera changes update the compass, zoom buttons and scale view. Moves and animations
 * clear the overview button state, and the other touch callbacks do nothing.
 */
package com.norveren.app.main;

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

public class MultiRouteMapFragment extends CTBMapFragment {

	/**
	 * Reused on every camera change, so the activity receives the same array object each time:
	 * bearing first, then 90 minus tilt.
	 */
	private float[] mValues = { 0.0f, 0.0f };

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it; the fragment manager adds the returned
		// view to the container.
		View rootView = inflater.inflate(R.layout.fragment_baidu_map,
				container, false);
		mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
		initMapView();

		return rootView;
	}

	@Override
	public void onMapLoadFinish() {
		// Binding happens only when the navigation fragment already holds a navigation object.
		// Otherwise the map runs unbound.
		if (((MultiRouteActivity) mMapActivity).naviFragment.getCTBNavi() != null) {
			((MultiRouteActivity) mMapActivity).naviFragment.getCTBNavi()
					.bindMap(getCTBMap());
		}
		getCTBMap().setMyLocationEnabled(false);
		getCTBMap().enableSpeedSign(false);
		getCTBMap().setNaviSkim(true);
		getCTBMap().setTractionVisible(false);
		if ((MultiRouteActivity) mMapActivity != null) {
			((MultiRouteActivity) mMapActivity).addMarkerOnLine();
			((MultiRouteActivity) mMapActivity).updateBtnOverViewStatus(true);
		}
	}

	@Override
	public void onMapAnimationFinish() {
		if ((MultiRouteActivity) mMapActivity != null) {
			((MultiRouteActivity) mMapActivity).updateBtnOverViewStatus(false);
		}
	}

	@Override
	public void onMapMoveFinish() {
		if ((MultiRouteActivity) mMapActivity != null) {
			((MultiRouteActivity) mMapActivity).updateBtnOverViewStatus(false);
		}
	}

	@Override
	public void onMapMoveFirst() {
		if ((MultiRouteActivity) mMapActivity != null) {
			((MultiRouteActivity) mMapActivity).updateBtnOverViewStatus(false);
		}
	}

	@Override
	public void onMapLongClick(LatLng latlng) {

	}

	@Override
	public void onClickMapPoi(PoiObject mapPoi) {

	}

	@Override
	public void onMapDoubleClick(LatLng latlng) {

	}

	@Override
	public void onMapClick(LatLng latlng) {

	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition) {
		mValues[0] = cameraPosition.bearing;
		// Tilt is turned into its complement: a tilt of 30 gives 60, and a flat map with tilt 0
		// gives 90.
		mValues[1] = 90 - cameraPosition.tilt;
		if ((MultiRouteActivity) mMapActivity != null) {
			((MultiRouteActivity) mMapActivity).updateCompass(mValues);
			((MultiRouteActivity) mMapActivity).setZoomButtonEnable((int) cameraPosition.zoom);
			((MultiRouteActivity) mMapActivity).updateScaleView();
		}
	}

	@Override
	public void onOverlayItemClick(MMarker item) {
		// The switch has only a default branch, so marker clicks currently do nothing.
		switch (item.getMarkerType()) {
		default:
			break;
		}
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {

	}

}
