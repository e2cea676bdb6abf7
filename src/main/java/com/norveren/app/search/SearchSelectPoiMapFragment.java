/*
 * Map fragment for picking a point. It inflates the search result layout with its bottom container
 * hidden, starts at zoom level 12, and turns off speed signs and traffic once the map has loaded.
 * After loading it also animates to the user's last known position when one exists and disables
 * tilt and rotate gestures. Every other map callback is left empty, so taps, long presses, marker
 * and POI clicks do nothing here and the camera alone marks the chosen point.
 */
package com.norveren.app.search;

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

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.velnovex.appdata.CurrentUserData;

@SuppressLint("HandlerLeak")
public class SearchSelectPoiMapFragment extends CTBMapFragment {
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        // mMapView is assigned before initMapView so the inherited field is in place when
        // initialisation runs.
        mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
        initMapView();
        
        init(rootView);
        return rootView;
    }
    
    private void init(View rootView) {
        rootView.findViewById(R.id.linearlayout_search_result_map_bottom_container).setVisibility(View.GONE);
        setZoomLevel(12f);
    }
    
    @Override
    public void onMapLoadFinish() {
        getCTBMap().enableSpeedSign(false);
        setTmcTraffic(false);
        
        LatLng latlng = new LatLng(CurrentUserData.getInstance().currentLat, CurrentUserData.getInstance().currentLng);
        // The LatLng is never null after construction. A zero latitude or a zero longitude counts
        // as no fix, e.g. (0, 116.4) leaves the camera where it is.
        if (latlng != null && latlng.latitude != 0 && latlng.longitude != 0) {
            CameraPosition position = new CameraPosition(latlng, 12, 90f, 0f);
            setMapStatusWithAnimation(position);
        }
        // Applied after the camera move starts. Tilt and rotate are off, so the user cannot change
        // the map's tilt or rotation by gesture.
        getMapUISetting().setTiltGesturesEnabled(false);
        getMapUISetting().setRotateGesturesEnabled(false);
    }
    
    /**
     * Taps place no marker and change no state; only panning the camera matters on this screen.
     */
    @Override
    public void onMapClick(LatLng latlng) {
        
    }
    
    @Override
    public void onMapDoubleClick(LatLng latlng) {
        
    }
    
    @Override
    public void onMapLongClick(LatLng latlng) {
        
    }
    
    @Override
    public void onMapAnimationFinish() {
        
    }
    
    @Override
    public void onOverlayItemClick(MMarker item) {
        
    }
    
    @Override
    public void onMapStatusChange(CameraPosition position) {
        
    }
    
    @Override
    public void onClickMapPoi(PoiObject poiObject) {
        
    }
    
    @Override
    public void onGetCurrentMap(Bitmap bitmap) {
        
    }
    
    @Override
    public void onMapMoveFinish() {
        
    }
    
    @Override
    public void onMapMoveFirst() {
        
    }
}
