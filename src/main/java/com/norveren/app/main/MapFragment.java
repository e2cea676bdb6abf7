/*
 * Handles map events for the main map screen and turns them into updates on the hosting
 * MapMainActivity, whose viewHolder shows popups, compass, scale and navigation controls.
 * onMapLoadFinish does the setup once the map is ready: binding navigation, registering this
 * fragment as mission listener, and loading the car and aggregation icons. Most other callbacks
 * act only after isMapLoaded() and share reverseMarkerPoi, the temporary marker placed by POI taps
 * and long presses, which removeReversePoint clears before a new one is placed. Camera changes are
 * coalesced through one pending UpdateData runnable, and marker taps are dispatched by marker
 * type, with crowded spots grouped through showAggregationMarker.
 */
package com.norveren.app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cydelor.group.utils.PictureTakenUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.model.UserPoint;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerMapEvent;
import cn.velnovex.edog.maps.overlay.MarkerParkingObject;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;
import cn.velnovex.edog.maps.overlay.MarkerUserPoint;
import cn.velnovex.edog.maps.overlay.MarkerVmsBoard;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.autonavi.rtt.EventPoint;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.android.navi.CTBMissionListener;
import com.velnovex.net.protocal.model.parking.ParkingInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MapFragment extends CTBMapFragment implements CTBMissionListener {
	private MapMainActivity mapMainActivity;
	/**
	 * Reused buffer handed to the compass: bearing first, then 90 minus tilt.
	 */
	private float[] mValues = new float[] { 0, 0 };
	/**
	 * The last UpdateData posted; kept so a newer camera change can cancel it before it runs.
	 */
	private Runnable runnable = null;
	/**
	 * The temporary marker from a POI tap or long press; null when none is on the map.
	 */
	private MarkerPoiObject reverseMarkerPoi;
	/**
	 * Overlays near the last tapped point, keyed "eventOverlays" and "usersOverlays" as filled by
	 * MapUtils.
	 */
	private HashMap<String, ArrayList<MMarker>> aggregationOverlays = new HashMap<String, ArrayList<MMarker>>();
	/**
	 * Blank anchor marker of type 6 used to show the aggregation list.
	 */
	private MMarker aggregationMarker;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_baidu_map, container, false);
		mMapView = (MapView) v.findViewById(R.id.mapView_ctb);
		initMapView();
		// The cast assumes the host activity is a MapMainActivity; every later callback relies on
		// this field.
		mapMainActivity = (MapMainActivity) mMapActivity;
		return v;
	}

	@Override
	public void onClickMapPoi(PoiObject poi) {
		if (isMapLoaded()) {
			// Clearing first means the new marker replaces the earlier temporary marker and its
			// popup.
			removeReversePoint();
			reverseMarkerPoi = getOverlayManager().didAddPoiMarker(poi,cydelor.group.R.drawable.icon_marker);
			if (reverseMarkerPoi != null) {
				mapMainActivity.viewHolder.showPopupWindow(reverseMarkerPoi);
			}
		}
	}

	@Override
	public void onGetCurrentMap(Bitmap b) {
		if (isMapLoaded() && b != null) {
			PictureTakenUtils.saveBimaptoFile(mapMainActivity, b, PictureTakenUtils.getScreenshotSDPath(mapMainActivity));
			// The bitmap is recycled after saving so its pixel memory is released, and System.gc()
			// then requests a collection.
			if (!b.isRecycled()) {
				b.recycle();
				System.gc();
			}
		}
	}

	@Override
	public void onMapAnimationFinish() {
		if (isMapLoaded()) {
			updateTrafficIndex();
			updateMarkerSizeByLevel();
		}
	}

	/**
	 * Hides the open popup when zoom is too low for its marker type; it does nothing while the map
	 * status is missing or CTBMapBaseActivity.isFirstVisibleTrafficIndex is set.
	 */
	private void updateTrafficIndex() {
        if (getMapStatus() == null) {
            return;
        }
        if(CTBMapBaseActivity.isFirstVisibleTrafficIndex){
        	return;
        }
		// Zoom is truncated: 10.7 becomes 10, which hides a type 1 popup (limit at or below 10)
		// but keeps a type 6 aggregation popup (limit below 10).
		int currenLevel = (int) getMapStatus().zoom;
		MMarker popMarker = mapMainActivity.viewHolder.getPopupMarker();
		if (popMarker != null) {
			switch (popMarker.getMarkerType()) {
			case 1:
				if(currenLevel <= 10 && mapMainActivity.viewHolder.isPopupWindowShown()){
					mapMainActivity.viewHolder.hidePopupWindow();
				}
				break;
			case 6:
				if (currenLevel < 10 && mapMainActivity.viewHolder.isPopupWindowShown()) {
					mapMainActivity.viewHolder.hidePopupWindow();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the main handler: VMS board markers follow the vms_board setting (default on), then
	 * marker sizes are refreshed for the current level.
	 */
	private void updateMarkerSizeByLevel() {
		mapMainActivity.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (SettingPreferences.getSettingValue(mapMainActivity, "vms_board", true)) {
					getOverlayManager().setVmsMarkerVisible(true);
				} else {
					getOverlayManager().setVmsMarkerVisible(false);
				}
				getOverlayManager().updateMarkerSizeByLevel(false);
			}
		});
	}

	@Override
	public void onMapLoadFinish() {
		// Navigation is bound to the map only when a navigator exists; the mission listener is
		// registered regardless.
		if(mMapActivity.naviFragment.getCTBNavi() != null){
			mMapActivity.naviFragment.getCTBNavi().bindMap(getCTBMap());
			mMapActivity.naviFragment.getCTBNavi().bindMapForBDPoint(getCTBMap());
		}
		getCTBMap().setMyLocationEnabled(false);
		mMapActivity.naviFragment.setMissionListener(this);
		//绘制路况
		boolean lu_kuang_traffic_map_switch = SettingPreferences.getSettingValue(mapMainActivity, "lu_kuang_traffic_map_switch", true);
		// Both branches pass the setting straight to changeTmcTraffic, so the traffic layer
		// follows lu_kuang_traffic_map_switch (default on).
		if(lu_kuang_traffic_map_switch){
			mapMainActivity.viewHolder.changeTmcTraffic(lu_kuang_traffic_map_switch);
		}else{
			mapMainActivity.viewHolder.changeTmcTraffic(lu_kuang_traffic_map_switch);
		}

        mapMainActivity.mainThreadHandler.sendEmptyMessage(MapMainActivity.MAIN_MSG_WHAT_SHOW_UGC_ACTIVE_VIEW);
        
		try {
			int cartype_id = mapMainActivity.getCurrentUser().carResID;
			
			String car_res_string = SettingPreferences.getSetStringValue(mapMainActivity, "car_icon_res_name");
			int currentCarDrawableResid;
			// The car icon name comes from settings; an empty name, or an identifier lookup that
			// returns 0, falls back to icon_car_0.
			if(TextUtils.isEmpty(car_res_string)){
				currentCarDrawableResid = R.drawable.icon_car_0;				
			}else{
				currentCarDrawableResid = getResources().getIdentifier(car_res_string, "drawable", null);
			}
			if(currentCarDrawableResid == 0){
				currentCarDrawableResid = R.drawable.icon_car_0;
			}
						
			if(currentCarDrawableResid !=0){
		    	InputStream is = mMapActivity.getResources().openRawResource(currentCarDrawableResid);
		    	// The decoded bitmap is copied into a mutable ARGB_8888 bitmap before wrapping;
		    	// any failure here is swallowed and the car icon stays as it was.
		    	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true));
		    	is.close();
		    	if(bitmapDescriptor != null)
		    		setCarIcon(bitmapDescriptor);
			}
		} catch (Exception e) {
		}

		try {
			// Same loading steps for the aggregation icon, which is set through a static call on
			// Marker rather than on one marker.
			InputStream is = getResources().openRawResource(cydelor.group.R.drawable.marker_aggregation);
			BitmapDescriptor bitmapDescriptor;
			bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true));
			is.close();
			if(bitmapDescriptor != null)
				Marker.setAggregationIcon(bitmapDescriptor);
		} catch (Exception e) {
		}
		//初始化比例尺
		if (mapMainActivity.viewHolder != null) {
			mapMainActivity.viewHolder.updateScaleView();
		}
		mapMainActivity.initBDConfigs(getCTBMap());
	}

	/**
	 * On the first move of a drag the screen switches to the MAIN_MSG_WHAT_UPDATE_NAVIINFO display
	 * mode, shows the navigation controls without the colored road and pauses navigation status.
	 */
	@Override
	public void onMapMoveFirst() {
		if(isMapLoaded()){
			mapMainActivity.setMapDisplayMode(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_NAVIINFO);
			mapMainActivity.viewHolder.updateNaviControlView(true, false);
			mapMainActivity.viewHolder.pauseNaviStatus(true);
		}
	}

	/**
	 * Repeats the display changes of onMapMoveFirst after the move and also refreshes popup
	 * visibility and marker sizes for the new zoom.
	 */
	@Override
	public void onMapMoveFinish() {
		if(isMapLoaded()){
			updateTrafficIndex();
			updateMarkerSizeByLevel();
			mapMainActivity.setMapDisplayMode(CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_NAVIINFO);
			mapMainActivity.viewHolder.updateNaviControlView(true, false);
			mapMainActivity.viewHolder.pauseNaviStatus(true);
		}
		}

	@Override
	public void onMapStatusChange(CameraPosition status) {
        if (isMapLoaded()) {
            // Coalesces rapid camera changes: a queued update that has not run yet is removed, so
            // only the newest CameraPosition is applied.
            if (runnable != null) {
                mapMainActivity.mainThreadHandler.removeCallbacks(runnable);
            }
            runnable = new UpdateData(status);
            mapMainActivity.mainThreadHandler.post(runnable);
        }
	}

	@Override
	public void onMapLongClick(LatLng latlng) {
		if (isMapLoaded()) {
			UMengClickAgent.onEvent(mMapActivity, cydelor.group.R.string.umeng_key_mv_geo);
			// Drops any queued return-to-car-location message so it is not handled after this long
			// press.
			if (mapMainActivity.mainThreadHandler.hasMessages(MapMainActivity.MAIN_MSG_WHAT_RETURN_CARLOCATION)) {
				mapMainActivity.mainThreadHandler.removeMessages(MapMainActivity.MAIN_MSG_WHAT_RETURN_CARLOCATION);
			}
			removeReversePoint();
			// The point is converted with MapUtils.GCJ02BD09 and passed to the geocoder in its own
			// LatLng type; the lookup runs separately from the marker added below.
			LatLng p = MapUtils.GCJ02BD09(latlng);
			mapMainActivity.mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new com.baidu.mapapi.model.LatLng(p.latitude, p.longitude)));
			
			// Meanwhile a placeholder POI with the searching-address text is placed at the
			// unconverted point and its popup shown.
			PoiObject item = new PoiObject("", getResources().getString(cydelor.group.R.string.tv_searching_address), latlng);
			reverseMarkerPoi = getOverlayManager().didAddPoiMarker(item,cydelor.group.R.drawable.icon_marker);
			if (reverseMarkerPoi != null) {
				mapMainActivity.viewHolder.showPopupWindow(reverseMarkerPoi);
			}
		}
	}

	/**
	 * Hides any popup before removing the temporary marker by id, then clears the field so
	 * repeated calls do nothing more.
	 */
	private void removeReversePoint() {
		if (mapMainActivity.viewHolder.isPopupWindowShown()) {
			mapMainActivity.viewHolder.hidePopupWindow();
		}
		if (reverseMarkerPoi != null) {
			getCTBMap().removeMarker(reverseMarkerPoi.marker.getId());
			reverseMarkerPoi = null;
		}
	}

	@Override
	public void onMapDoubleClick(LatLng latlng) {
		if (!isMapLoaded()) {
		}
	}

	@Override
	public void onMapClick(LatLng latlng) {
		if (isMapLoaded()) {
			removeReversePoint();
			// Longitude is passed before latitude here.
			mapMainActivity.naviFragment.clickbBDEventPoint(latlng.longitude, latlng.latitude);
			mapMainActivity.setMapDisplayMode(mapMainActivity.getCurrentMapDisplayMode());
			// The colored-road control shows only while guiding and not paused.
			boolean colorRoadVisble = mapMainActivity.naviFragment.isGuiding();
			if(mapMainActivity.naviFragment.isPauseNavi){
				colorRoadVisble = false;
			}
			mapMainActivity.viewHolder.updateNaviControlView(true, colorRoadVisble);
			
		}
	}

	/**
	 * Chooses between a single popup and a grouped list for a tapped point. With at most one event
	 * and at most one user overlay nearby, marker types 1 and 2 get their own popup; otherwise a
	 * 1x1 blank marker of type 6 is placed at the point and anchors showEventAggregationList with
	 * the collected overlays.
	 */
	private void showAggregationMarker(MMarker marker, LatLng pinxiePoint) {
		if (marker != null) {
			aggregationOverlays.clear();
			aggregationOverlays = MapUtils.obtainingEventPointsInsideRectAngel(this, pinxiePoint);
			if (aggregationOverlays.get("eventOverlays").size() <= 1
					&& aggregationOverlays.get("usersOverlays").size() <= 1) {
				switch (marker.getMarkerType()) {
				case 1:
					mapMainActivity.viewHolder.showPopupWindow(marker);
					break;
				case 2:
					mapMainActivity.viewHolder.showPopupWindow(marker);
					break;
				default:
					break;
				}
			} else {
				MarkerOptions options = new MarkerOptions();
				options.anchor(0.5f, 0.5f);
				options.position(pinxiePoint);
				options.draggable(false);
				options.visible(true);
				options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
				aggregationMarker = new MMarker(getCTBMap(), options,6);
				mapMainActivity.viewHolder.showEventAggregationList(aggregationMarker, aggregationOverlays, 2000);
			}
		}
	}

	@Override
	public void onOverlayItemClick(MMarker overlayItem) {
		if (isMapLoaded()) {
			// Tapping the temporary marker itself removes it, so a second tap works as a toggle.
			if (reverseMarkerPoi != null && overlayItem.marker.getId() == reverseMarkerPoi.marker.getId()) {
				removeReversePoint();
				return;
			}
			removeReversePoint();
			// Only visible markers react; the switch keys on the marker type.
			if (overlayItem != null && overlayItem.marker != null && overlayItem.marker.isVisible()) {
				switch (overlayItem.getMarkerType()) {
				case 2:
					UMengClickAgent.onEvent(mMapActivity, cydelor.group.R.string.umeng_key_mv_trc_);
					EventPoint point = ((MarkerMapEvent) overlayItem).mapEventPoint;
					if (point != null) {
						// Event coordinates are integers scaled by 1e6, so a lat of 39900000
						// becomes 39.9.
						showAggregationMarker(overlayItem, new LatLng((double) point.lat / 1e6, (double) point.lng / 1e6));
					}
					break;
				case 1:
					UMengClickAgent.onEvent(mMapActivity, cydelor.group.R.string.umeng_key_mv_user);
					UserPoint item = ((MarkerUserPoint) overlayItem).userPoint;
					if (item != null) {
						// Users of user_type 1 log an extra analytics event before grouping.
						if (item.user_type == 1) {
							UMengClickAgent.onEvent(mMapActivity, cydelor.group.R.string.umeng_key_tongluer_clk);
						}
						showAggregationMarker(overlayItem, item.user_point);
					}
					break;
				case 7:
					// A failed cast or board update is swallowed, so the tap then has no visible
					// effect.
					try {
						UMengClickAgent.onEvent(mapMainActivity, cydelor.group.R.string.umeng_key_vms_mv_apr);
						CTBBoardInfo vmsBoard = ((MarkerVmsBoard) overlayItem).vmsBoard;
						mapMainActivity.viewHolder.updateVMSBoard(vmsBoard, false);
					} catch (Exception e) {
					}
					break;
				// Type 4 markers do nothing on tap.
				case 4:
					break;
				case 8:
					ParkingInfo.ParkingItem park = ((MarkerParkingObject) overlayItem).parkingItem;
					// Parking types 2, 3 and 4 each log their own event; other types log none, and
					// every parking marker shows the popup.
					if (park.type == 2) {
						UMengClickAgent.onEvent(mapMainActivity, cydelor.group.R.string.umeng_key_p_cli_free);
					} else if (park.type == 3) {
						UMengClickAgent.onEvent(mapMainActivity, cydelor.group.R.string.umeng_key_p_cli_pay);
					} else if (park.type == 4) {
						UMengClickAgent.onEvent(mapMainActivity, cydelor.group.R.string.umeng_key_p_cli_nop);
					}
					mapMainActivity.viewHolder.showPopupWindow(overlayItem);
					break;
				default:
					mapMainActivity.viewHolder.showPopupWindow(overlayItem);
					break;
				}
			}
		}
	}

	/**
	 * Applies one camera position to the screen widgets; posted by onMapStatusChange and replaced
	 * if a newer change arrives first.
	 */
	class UpdateData implements Runnable {
		private CameraPosition cameraPosition;
		public UpdateData(CameraPosition status) {
			cameraPosition = status;
		}

		@Override
		public void run() {
			if (mapMainActivity.viewHolder.isPopupWindowShown()) {
				mapMainActivity.viewHolder.refreshPopPosition();
			}
			mValues[0] = cameraPosition.bearing;
			// The compass gets 90 minus tilt, so a tilt of 30 gives 60 and an untilted map gives
			// 90.
			mValues[1] = 90 - cameraPosition.tilt;
			mapMainActivity.viewHolder.updateCompass(mValues);
			if (mapMainActivity.viewHolder != null) {
				mapMainActivity.viewHolder.updateScaleView();
			}
			// Zoom is truncated to an int before being stored on the current user and used to
			// enable the zoom buttons.
			mapMainActivity.getCurrentUser().zoom = (int) cameraPosition.zoom;
			mapMainActivity.viewHolder.setZoomButtonEnable((int) cameraPosition.zoom);
		}

	}


	@Override
	public void onGetMissionLinkID(int link_id) {
		// A link id of -1 is ignored; any other id is posted to the main handler as task type 2
		// with that id as task id.
		if(link_id != -1){
			Message message = mapMainActivity.mainThreadHandler.obtainMessage(MapMainActivity.MAIN_MSG_WHAT_HAS_MISSION);
			Bundle b = new Bundle();
			b.putInt("mission_tasktype", 2);
			b.putInt("mission_taskid", link_id);
			message.setData(b);
			mapMainActivity.mainThreadHandler.sendMessage(message);
		}
	}
}
