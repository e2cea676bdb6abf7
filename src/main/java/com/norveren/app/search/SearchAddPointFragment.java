/*
 * Map fragment for the add-point screen: it inflates its layout and binds the map view. When the
 * map finishes loading, it turns off the speed sign and the traffic layer and centers on the
 * cached current position at zoom 12. After each finished map move, it asks a hosting
 * SearchAddPointActivity to geocode the new center; every other callback is empty.
 */
package com.norveren.app.search;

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

public class SearchAddPointFragment extends CTBMapFragment implements View.OnClickListener
{
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        View mainView = inflater.inflate(R.layout.fragment_search_add_point, container, false);
        // mMapView must be set before initMapView, which works on that field.
        mMapView = (MapView) mainView.findViewById(R.id.mapView_ctb);
        initMapView();
        return mainView;
    }

    @Override
    public void onClickMapPoi(PoiObject poi)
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
        LatLng latlng = new LatLng(CurrentUserData.getInstance().currentLat,CurrentUserData.getInstance().currentLng);
        // The LatLng is never null here; the check skips centering when either cached coordinate
        // is exactly 0.0.
        if(latlng != null && latlng.latitude != 0.0 && latlng.longitude != 0.0)
        {
            CameraPosition position = new CameraPosition(latlng, 12, 90, 0);
            setMapStatusWithAnimation(position);
        }
    }

    @Override
    public void onMapMoveFinish()
    {
        // The instanceof guard means that inside any other activity a finished move does nothing.
        if(mMapActivity instanceof SearchAddPointActivity)
        {
            SearchAddPointActivity addPointActivity = (SearchAddPointActivity)mMapActivity;
            addPointActivity.updateAddress();
        }
    }

    @Override
    public void onMapMoveFirst()
    {
    }

    @Override
    public void onMapStatusChange(CameraPosition cameraPosition)
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onMapLongClick(LatLng latlng)
    {
    }

    @Override
    public void onMapDoubleClick(LatLng latlng)
    {
    }

    @Override
    public void onMapClick(LatLng latlng)
    {
    }

    @Override
    public void onOverlayItemClick(MMarker item)
    {
    }
    
}
