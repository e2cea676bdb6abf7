/*
 * Map fragment for TrackMultiRouteActivity that draws the selected route's start and end markers
 * and frames the camera on that route. When the map loads, it binds the navi object to this map,
 * sets map options and calls addAllRouteOverlay. That method takes the selected index from the
 * activity and hands that route to addMarkerLine; the activity calls it again after each tab
 * change. Each method that reaches the activity casts mMapActivity to TrackMultiRouteActivity, so
 * the fragment works only inside that activity.
 */
package com.norveren.app.track;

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
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.CTBNaviRouteIndex;

public class TrackRouteMapFragment extends CTBMapFragment{

	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false; the fragment manager adds the returned view to the container
		// itself.
		View mapView = inflater.inflate(R.layout.fragment_baidu_map,container,false);
		mMapView = (MapView) mapView.findViewById(R.id.mapView_ctb);
		initMapView();
		return mapView;
	}
	
	
	public void addMarkerLine(final String strRouteId,  final int index) {
		
		// Route lookup, the markers and the camera move all run on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Route info and points are looked up by id. Nothing is drawn when either is
				// missing or the point list is empty.
				CTBNaviRoute mRoute = ((TrackMultiRouteActivity) mMapActivity).naviFragment.getRouteInfo(strRouteId);
				LatLng[] routePoints = ((TrackMultiRouteActivity) mMapActivity).naviFragment.getRoutePoints(strRouteId);
				
				if (mRoute != null && routePoints != null && routePoints.length > 0 ) 
				{
					
					// The start marker goes on the first route point and the end marker on the
					// last.
					addStartEndMarker(routePoints[0].latitude, routePoints[0].longitude, routePoints[routePoints.length-1].latitude, routePoints[routePoints.length-1].longitude);
					
					// The selection may change before this runs, so the camera is moved
					// only if this route is still selected.
					if ( index == ((TrackMultiRouteActivity) mMapActivity).getCurrentSelectPosition() )
					{
						// An exception during the camera move is ignored, and the markers already
						// added stay.
						try {
						
							setMapElevation(90, false);
						    setMapBearing(0);
							
							((TrackMultiRouteActivity) mMapActivity).naviFragment.activeRoute( strRouteId );
					        // The route is made active before its bound is read. The bound is read
					        // as left, top, right, bottom: rect[3] and rect[0] form the
					        // bottom-left corner, and rect[1] and rect[2] the top-right.
					        float[] rect = ((TrackMultiRouteActivity) mMapActivity).naviFragment.getRouteBound();
					        
					        LatLng leftBottom = new LatLng(rect[3],rect[0]);
					        LatLng rightTop = new LatLng(rect[1],rect[2]);
					        
							zoomToSpan(leftBottom, rightTop,1/16f);
						} catch (Exception e) {
						}
						
					}
				}
			}
		});
		getActivity().runOnUiThread(thread);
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
		
		// The navi object is bound to this map before any route is drawn on it.
		if (((TrackMultiRouteActivity) mMapActivity).naviFragment != null) {
			((TrackMultiRouteActivity) mMapActivity).naviFragment.getCTBNavi()
			.bindMap(getCTBMap());
		}
		
		getCTBMap().setMyLocationEnabled(false);
		getCTBMap().enableSpeedSign(false);
		getCTBMap().setMapSkinEnable(true);
			
		if (((TrackMultiRouteActivity) mMapActivity).naviFragment != null) {
			addAllRouteOverlay();
		}
		
	}
	

	/*
	 * 显示当前选中的路线并添加起终点marker
	 */
	public void addAllRouteOverlay() {
		
		// Draws nothing when no routes exist; otherwise the selected position must be a valid
		// index into the array.
		final CTBNaviRouteIndex[] naviRouteIndex = ((TrackMultiRouteActivity) mMapActivity).naviFragment.getAllNaviRouteIndex();

		if (naviRouteIndex != null) {
			int index = ((TrackMultiRouteActivity) mMapActivity).getCurrentSelectPosition();
			addMarkerLine(naviRouteIndex[index].strRouteID, index);
			
			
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
	}

	@Override
	public void onMapMoveFirst() {
	}
	
	/**
	 * Any exception ends the method with no message. A failure after the first addMarker leaves
	 * only the start marker.
	 */
	public void addStartEndMarker(double startLat,double startLng,double endLat,double endLng)
	{
		try {
			
			LatLng startLatlng = new LatLng(startLat,startLng);
			LatLng endLatlng = new LatLng( endLat, endLng);
			
			// One options object serves both markers, with position and icon changed between the
			// two calls.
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
			
		} catch (Exception ex) {

		}
	}
}
