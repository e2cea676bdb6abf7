/*
 * Map fragment shown inside SearchPoiDetailActivity, which it keeps from onAttach and calls back
 * for map load, long-press, marker taps and the navigation button. It owns a popup window placed
 * in rl_pop_container; the host shows and hides it through showPopupWindow and hiddenPopupWindow.
 * While the popup is shown, its position is recomputed after every camera change. Zoom 12 and
 * elevation 90 are set when the view is created and set again once the map has loaded.
 */
package com.norveren.app.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cydelor.group.utils.PictureTakenUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;

import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.view.PopupWindow;

public class SearchPoiDetailsMapFragment extends CTBMapFragment implements
		View.OnClickListener {

	private RelativeLayout rl_pop_container; // 弹出引导框
	private PopupWindow popupWindow;
	private SearchPoiDetailActivity searchPoiDetailActivity;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity;
		// the field is set before super.onAttach runs.
		searchPoiDetailActivity = (SearchPoiDetailActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated against the container without attaching it, so the lookups
		// below search the inflated layout.
		View rootView = inflater.inflate(R.layout.fragment_search_poi_detail,
				container, false);
		mMapView = (MapView) rootView.findViewById(R.id.mapView_ctb);
		rl_pop_container = (RelativeLayout) rootView
				.findViewById(R.id.rl_pop_container);
		// The fragment is the popup's click listener, so the popup's navigation button reaches
		// onClick below.
		popupWindow = new PopupWindow(this, rl_pop_container);
		popupWindow.setOnClickListener(this);
		initMapView();
		setZoomLevel(12);
		setMapElevation(90, false);
		return rootView;
	}

	@Override
	public void onMapLoadFinish() {
		// Tilt is turned off before the host is told the map is ready; speed sign, traffic, zoom
		// and elevation are set after the host callback.
		switchMapGesturesMode(false); // 设置不能倾斜地图。
		searchPoiDetailActivity.onMapLoaded();
		getCTBMap().enableSpeedSign(false);
		setTmcTraffic(false);
		setZoomLevel(12);
		setMapElevation(90, false);

	}

	@Override
	public void onMapStatusChange(CameraPosition cameraPosition) {
		// The popup position is refreshed only while it is visible.
		if (popupWindow.isPopupWindowShown()) {
			popupWindow.refreshPopPosition();
		}
	}

	@Override
	public void onClickMapPoi(PoiObject poiObject) {

	}

	@Override
	public void onMapAnimationFinish() {

	}

	@Override
	public void onMapMoveFinish() {

	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		if (searchPoiDetailActivity != null) {
			// The long-pressed point is given to the host as the navigation start point.
			searchPoiDetailActivity.setNaviStartPointInfo(latLng);
		}
	}

	@Override
	public void onMapDoubleClick(LatLng latLng) {

	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onOverlayItemClick(MMarker markerObj) {
		if (markerObj != null) {
			searchPoiDetailActivity.changeMarkerToTop(markerObj);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_daohang:// 弹出窗
			// 进入导航
			searchPoiDetailActivity.startNavigation();
			break;
		}
	}

	/**
	 * @Title: showPopupWindow
	 * @Description: 显示弹出框
	 */
	public void showPopupWindow(MarkerPoiObject markerPoi) {
		if (popupWindow != null) {
			popupWindow.showPopupWindow(markerPoi);
		}
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		if (bitmap != null) {

			// The bitmap is saved to the screenshot path first and recycled afterwards, so it
			// can't be used once this callback returns.
			String filePath = PictureTakenUtils
					.getScreenshotSDPath(searchPoiDetailActivity);
			PictureTakenUtils
					.saveBimaptoFile(searchPoiDetailActivity, bitmap, filePath);
			if (!bitmap.isRecycled()) // 回收图片
			{
				bitmap.recycle(); // 回收图片所占的内存
				System.gc(); // 提醒系统及时回收
			}

		}
	}

	/**
	 * @Title: hiddenPopupWindow
	 * @Description: 隐藏弹出框
	 */
	public void hiddenPopupWindow() {
		if (popupWindow != null) {
			popupWindow.hidePopupWindow();
		}
	}

	/**
	 * Turns off tilt gestures once the map has loaded, whatever value enable has; before the map
	 * loads it does nothing.
	 */
	public void switchMapGesturesMode(boolean enable) {
		if (this.isMapLoaded()) {
			getMapUISetting().setTiltGesturesEnabled(false);
		}
	}
	
	 @Override
	public void onMapMoveFirst() {
		
	}
}
