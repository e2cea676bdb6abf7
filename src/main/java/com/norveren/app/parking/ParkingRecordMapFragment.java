/*
 * Map fragment for the parking screen: it inflates its layout, binds the map view, places the
 * parking marker through the hosting activity once the map has loaded, and after each map move
 * reverse-geocodes the map centre and passes the address to the activity. Its casts require the
 * host to be ParkingRecordActivity, and most other map callbacks do nothing.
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

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.api.BaiduSearchImpl;

@SuppressLint("HandlerLeak")
public class ParkingRecordMapFragment extends CTBMapFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds mMapView before initMapView, which works on that view.
        View rootView = inflater.inflate(R.layout.fragment_parking_record, container);

        mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
        initMapView();

        return rootView;
    }

    @Override
    public void onOverlayItemClick(MMarker item) {

    }

    @Override
    public void onMapClick(LatLng point) {

    }

    @Override
    public void onMapLongClick(LatLng point) {

    }

    @Override
    public void onMapMoveFirst() {

    }

    /**
     * Runs after every finished map move, so the address follows wherever the user drags the map.
     */
    @Override
    public void onMapMoveFinish() {
        BaiduSearchImpl.getInstance(mMapActivity).reverseGeocode(getMapStatus().target,
                new BaiduSearchImpl.ReverseGeocodeListener() {
                    @Override
                    public void callback(PoiObject item) {
                        try {
                            // Results with no address are ignored, and any exception, including a
                            // failed cast, is swallowed, so the shown address simply stays
                            // unchanged.
                            if (item != null && !item.getAddress().equalsIgnoreCase("")) {
                                ((ParkingRecordActivity) ParkingRecordMapFragment.this.mMapActivity).setLocationAddress(item.getAddress());
                            }
                        } catch (Exception e) {
                            // address lookup failures are ignored
                        }
                    }

                    @Override
                    public void error(String error) {
                    }
                });
    }

    @Override
    public void onMapLoadFinish() {
        getCTBMap().enableSpeedSign(false);
        setTmcTraffic(false);
        
        // Passes false so that a position restored after a configuration change is preferred over
        // the current location.
        LatLng latlng = ((ParkingRecordActivity) mMapActivity).updateMyLocationMarker(false);
        // A zero coordinate counts as no fix, and in that case the camera is not moved.
        if (latlng != null && latlng.latitude != 0 && latlng.longitude != 0) {
            CameraPosition position = new CameraPosition(latlng, 12, 90, 0);
            setMapStatusWithAnimation(position);
        }
        // Tilt and rotation gestures are turned off once the map has loaded.
        getMapUISetting().setTiltGesturesEnabled(false);
        getMapUISetting().setRotateGesturesEnabled(false);
    }

    @Override
    public void onMapStatusChange(CameraPosition mCameraPosition) {

    }

    @Override
    public void onMapAnimationFinish() {

    }

    @Override
    public void onMapDoubleClick(LatLng point) {
    }

    @Override
    public void onClickMapPoi(PoiObject poi) {

    }

    @Override
    public void onGetCurrentMap(Bitmap bitmap) {

    }
}
