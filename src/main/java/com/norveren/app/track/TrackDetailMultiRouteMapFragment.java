/*
 * Map fragment that, once the map has loaded, passes up to three history line ids for the plan id
 * in the host activity's intent to showHistory, then marks the plan's start and end points.
 * onMapLoadFinish sets up the map and calls addAllRouteOverlay. That method gets the line ids from
 * the navi singleton and hands the first id to addStartEndMarker. addStartEndMarker reads the plan
 * parcel from the same intent, places the two markers and zooms to a box covering both points and,
 * when available, that line's bounds. The other map callbacks do nothing.
 */
package com.norveren.app.track;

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

import com.norveren.android.locus.CTBLocusLine;
import com.norveren.android.locus.CTBLocusLineList;
import com.norveren.android.locus.CTBLocusPlan;
import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;

public class TrackDetailMultiRouteMapFragment extends CTBMapFragment {

	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View mapView = inflater.inflate(R.layout.fragment_baidu_map,container);
		mMapView = (MapView) mapView.findViewById(R.id.mapView_ctb);
		initMapView();
		return mapView;
	}
	
	
	public void addMarkerLine(final String strRouteId,  final int index) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
		thread.start();
	}
	

	@Override
	public void onClickMapPoi(PoiObject poi) {
	}
	

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
	}

	@Override
	public void onMapAnimationFinish() {
	}
	

	@Override
	public void onMapLoadFinish() {
		setHistoryVisible(true);
		getCTBMap().setMyLocationEnabled(false);
		getCTBMap().enableSpeedSign(false);
		setTmcTraffic(false);
		
		addAllRouteOverlay();
	}
	

	/*
	 * 显示最多三条历史轨迹线路并添加起终点marker
	 */
	public void addAllRouteOverlay() {
		
		// A missing plan_id gives -1, which is still passed to getLineList along with 0 and 10.
		int recordId = mMapActivity.getIntent().getIntExtra("plan_id", -1);
		
		CTBLocusLineList lineList = CTBNaviFragment.getInstance().getLineList( recordId, 0, 10);
		
		// Unfilled slots stay -1. With no lines at all, ids[0] is -1 and addStartEndMarker then
		// skips the line-bounds merge.
		int[] ids = new int[] {-1,-1,-1};
		
		if (lineList != null)
		{
			CTBLocusLine[] locusLines = lineList.lines;
			if (locusLines != null)
			{
				// Stops after three entries even when the list holds more; i and j advance
				// together, so j never goes past 2.
				for (int i = 0, j = 0; i < locusLines.length && i != 3; i++) {
					ids[j++] = locusLines[i].lineId;
				}
			}
		}
		// ids[0] is both the second argument of showHistory and the line whose bounds
		// addStartEndMarker merges into the zoom box.
		showHistory(ids, ids[0]);
		addStartEndMarker(true,ids[0]);
	}
	
	
	/**
	 * isGoto only decides whether markers are added; the zoom runs either way. Any exception, such
	 * as a missing plan parcel, ends the method at that point, so the zoom is skipped.
	 */
	public void addStartEndMarker(boolean isGoto, int lineId)
	{
		try {
			setMapElevation(90, false);
			setMapBearing(0);
			
			CTBLocusPlan planItem = (CTBLocusPlan) mMapActivity.getIntent().getParcelableExtra("plan");
			  
			LatLng startLatlng = new LatLng(planItem.startPtLat, planItem.startPtLng);
			LatLng endLatlng = new LatLng( planItem.endPtLat, planItem.endPtLng);
			
			if (isGoto)
			{
			
				// One MarkerOptions object serves both markers; position and icon are reset
				// between the two addMarker calls.
				MarkerOptions markOptions = new MarkerOptions();
				markOptions.anchor(0.5f, 0.5f);
				markOptions.draggable(false);
				markOptions.visible(true);
			 
				markOptions.position(startLatlng);			
				markOptions.icon(BitmapDescriptorFactory
						.fromAsset(getActivity(), "res/" + "start.png"));
				getCTBMap().addMarker(markOptions);
				
				
				markOptions.position(endLatlng);			
				markOptions.icon(BitmapDescriptorFactory
						.fromAsset(getActivity(), "res/" + "dest.png"));
				getCTBMap().addMarker(markOptions);

			}
			
			// Box order is left, top, right, bottom in degrees: longitudes sorted into [0] and
			// [2], the larger latitude into [1] and the smaller into [3]. Example: start (lat 30,
			// lng 120) and end (lat 31, lng 119) give [119, 31, 120, 30].
			float[] rectBoundary = new float[4];
			if (startLatlng.longitude < endLatlng.longitude) {
				rectBoundary[0] = (float) startLatlng.longitude;
				rectBoundary[2] = (float) endLatlng.longitude;
			} else {
				rectBoundary[0] = (float) endLatlng.longitude;
				rectBoundary[2] = (float) startLatlng.longitude;
			}
			if (startLatlng.latitude < endLatlng.latitude) {
				rectBoundary[1] = (float) endLatlng.latitude;
				rectBoundary[3] = (float) startLatlng.latitude;
			} else {
				rectBoundary[1] = (float) startLatlng.latitude;
				rectBoundary[3] = (float) endLatlng.latitude;
			}
			
			 

			// The line bounds are merged only when the navi object exists, the bound array has at
			// least four values and lineId is not -1.
			if (CTBNaviFragment.getInstance().getCTBNavi() != null) {
				
				float[] bounds = CTBNaviFragment.getInstance().getCTBNavi()
						.getLineBound(lineId);
				
				if (bounds.length >= 4 && lineId != -1) {
						// Each edge takes the extreme of both boxes, reading getLineBound's array
						// in the same left, top, right, bottom order. Example: plan box [119, 31,
						// 120, 30] and line box [118.5, 31.2, 120, 29.9] give [118.5, 31.2, 120,
						// 29.9].
						float left = Math.min( Math.min(rectBoundary[0], bounds[0])  , Math.min(rectBoundary[2], bounds[2]));
						float right = Math.max( Math.max(rectBoundary[0], bounds[0])  , Math.max(rectBoundary[2], bounds[2]));
						float bottom = Math.min( Math.min(rectBoundary[1], bounds[1])  , Math.min(rectBoundary[3], bounds[3]));
						float top = Math.max( Math.max(rectBoundary[1], bounds[1])  , Math.max(rectBoundary[3], bounds[3]));
					
						float[] viewBoundary = new float[4];
						viewBoundary[0] = left;
						viewBoundary[1] = top;
						viewBoundary[2] = right;
						viewBoundary[3] = bottom;
						
						rectBoundary = viewBoundary;
				}
			}

			// Arguments follow the box order left, top, right, bottom.
			getCTBMap().zoomMapByRegion(rectBoundary[0], rectBoundary[1],rectBoundary[2], rectBoundary[3]);
		} catch (Exception ex) {

		}
	}


	@Override
	public void onMapMoveFinish() {	
	}

	@Override
	public void onMapStatusChange(CameraPosition position) {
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
	public void onOverlayItemClick(MMarker item) {

		// Every marker type falls to default, so overlay item clicks have no effect.
		switch (item.getMarkerType()) {
		default:
			return;
		}
	}

	@Override
	public void onMapMoveFirst() {
	}
}
