/*
 * Keeps the markers of a CTB map in step with event points, other users, VMS boards, POIs and
 * parking items, and draws route start/end, facility and simulated-user markers along a navigation
 * route. Each marker kind has two maps: a key map from the item's own id to the marker id, and a
 * marker map from the marker id to the Marker. markerUserDataDic joins them all, mapping marker id
 * to the data object. getMMarkerByMarkerId reads it to wrap a tapped marker, and
 * updateMarkerSizeByLevel walks it to rescale, re-icon or hide markers after zoom or bearing
 * changes. The add methods reuse a marker whose key is already present, and the remove methods
 * delete from all three maps and from the map. A second constructor serves the older MapFragment,
 * where only a list of MarkerOverlay objects is kept.
 */
package cn.velnovex.edog.maps.overlay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.map.OverlayListener;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.rule.MapRule;
import cn.velnovex.edog.tools.SettingPreferences;

import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.UserPoint;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.MapView;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.maps.model.Polyline;
import com.norveren.android.maps.model.PolylineOptions;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.TmcBarItem;
import com.velnovex.app.file.CarUtils;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.parking.ParkingInfo.ParkingItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The maps here are keyed by boxed Integer and Long, so lint's SparseArray suggestion is silenced.
 */
@SuppressLint("UseSparseArrays")
public class OverlayManager {
	/**
	 * Static, so shared by all instances; this class sets them only in getMMarkerByMarkerId, and
	 * the remove methods skip the marker whose id matches, keeping a tapped marker on screen.
	 */
	public static int onCurrentClickUserPoint = 0;
	public static int onCurrentClickEventPoint = 0;
	private MMarker startPoint;
	private MMarker endPoint;
	/**
	 * Loaded lazily from assets the first time a board needs that direction, then reused by both
	 * the add and the update path.
	 */
	private BitmapDescriptor vmsBitmapDescriptorLeft;
	private BitmapDescriptor vmsBitmapDescriptorRight;
	private CTBMapFragment mMapFragment;
	private CTBMap mCTBMap;
	/**
	 * Marker id to data object (EventPoint, UserPoint, CTBBoardInfo, PoiObject or ParkingItem);
	 * the runtime type decides which wrapper getMMarkerByMarkerId builds and which marker map
	 * updateMarkerSizeByLevel consults.
	 */
	private HashMap<Long, Object> markerUserDataDic;
	/**
	 * The per-kind marker maps stay null until the first add or remove call for that kind creates
	 * them.
	 */
	private HashMap<Long, Marker> eventPointMarkerDic;

	private HashMap<Long, Marker> userPointMarkerDic;

	private HashMap<Long, Marker> vmsPointMarkerDic;

	private HashMap<Long, Marker> poiPointMarkerDic;

	/**
	 * Key maps from an item's own id to its marker id; poiPointKeyDic holds both POI pids and
	 * parking keys built as "lat,lng" strings.
	 */
	private HashMap<Integer, Long> eventPointKeyDic = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> userPointKeyDic = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> vmsPointKeyDic = new HashMap<Integer, Long>();
	private HashMap<String, Long> poiPointKeyDic = new HashMap<String, Long>();
	/**
	 * Users passed to didAddUserMarker(list, boolean), keyed by uid; their stored position
	 * replaces incoming positions, they are forced visible, and removal skips them unless
	 * isRemoveSameRouteUser is set.
	 */
	private HashMap<Integer, UserPoint> fakeUserPointDic = new HashMap<Integer, UserPoint>();

	/**
	 * Integer zoom and bearing seen on the previous updateMarkerSizeByLevel call, used to skip
	 * work when neither moved enough.
	 */
	private int lastZoomLevelValue;
	private int lastBearingValue;
	/**
	 * Starts false, so updateMarkerSizeByLevel hides every VMS marker until
	 * setVmsMarkerVisible(true) is called.
	 */
	private boolean isVmsMarkerVisible;
	/**
	 * When true, addMarkerLine adds facility markers and simulated users, then sets it back to
	 * false once users are placed.
	 */
	private boolean isAddUserPoint;

	/**
	 * Route-only markers that are not entered in the dictionaries; removeFormMap is what takes
	 * them off the map.
	 */
	private List<MMarker> userPointMarkerLists = new ArrayList<MMarker>();
	private List<MMarker> facilityMarkerLists = new ArrayList<MMarker>();
	/**
	 * The haspic == 1 subset from addEventPointMarker, kept so removeEventPointMarker can remove
	 * exactly those markers.
	 */
	private ArrayList<EventPoint> eventPointLists = new ArrayList<EventPoint>();
	/**
	 * The latest array given to didAddEventPoint(EventPoint[]); during guidance these points are
	 * kept visible and are not removed by didRemoveEventMarker.
	 */
	private ArrayList<EventPoint> mNaviEventPoint = new ArrayList<EventPoint>();
	private OnOverlayItemClickListener mOnOverlayItemClickListener;
	private boolean isRemoveSameRouteUser = false;
	

	/**
	 * Click callback this class only stores and hands back through the getter.
	 */
	public interface OnOverlayItemClickListener {
		/**
		 * 响应MMarker点击事件
		 * 
		 * @param overlayItem
		 *            MMarker
		 */
		public void onOverlayItemClick(MMarker overlayItem);
	}

	/** The old map (MapFragment over the Baidu map view): its markers and their listener. */
	private MapFragment oldMapFragment;
	/**
	 * Overlays of the older map path; they are only held here and the fragment is asked to redraw.
	 */
	private final List<MarkerOverlay> markerOverlays = new ArrayList<MarkerOverlay>();
	private OverlayListener overlayListener;

	/**
	 * Sets only oldMapFragment; the CTB-map fields, markerUserDataDic included, are filled only by
	 * the other constructor.
	 */
	public OverlayManager(MapFragment mapFragment) {
		this.oldMapFragment = mapFragment;
	}

	public void setOverlayListener(OverlayListener listener) {
		this.overlayListener = listener;
	}

	/**
	 * Adding or removing triggers refreshMap so the change is drawn at once; clear() below does
	 * not refresh.
	 */
	public void addOverlay(MarkerOverlay overlay) {
		markerOverlays.add(overlay);
		oldMapFragment.refreshMap();
	}

	public void removeOverlay(MarkerOverlay overlay) {
		markerOverlays.remove(overlay);
		oldMapFragment.refreshMap();
	}

	public void clear() {
		markerOverlays.clear();
	}

	/**
	 * Takes the CTB map from the MapView; per-kind marker maps are created lazily by the add and
	 * remove methods.
	 */
	public OverlayManager(CTBMapFragment mapFragment, MapView mapView) {
		mMapFragment = mapFragment;
		mCTBMap = mapView.getMap();
		markerUserDataDic = new HashMap<Long, Object>();
	}

	public void setOnOverlayItemClickListener(
			OnOverlayItemClickListener listener) {
		mOnOverlayItemClickListener = listener;
	}

	public OnOverlayItemClickListener getOnOverlayItemClickListener() {
		return mOnOverlayItemClickListener;
	}

	/**
	 * Looks up the data object for a marker id and wraps it in the matching MMarker subclass,
	 * taking the Marker from the map of that kind. Returns null when the id is unknown or the
	 * object is of none of the listed types.
	 */
	public MMarker getMMarkerByMarkerId(Long markerId) {
		Object markerObject = markerUserDataDic.get(markerId);
		MMarker mMarker = null;
		if (markerObject == null) {
			return mMarker;
		}
		if (markerObject instanceof EventPoint) {
			EventPoint eventPoint = (EventPoint) markerObject;
			mMarker = new MarkerMapEvent(mMapFragment,
					eventPointMarkerDic.get(markerId), eventPoint);
			// Remembered so didRemoveEventMarker keeps this marker while it is the tapped one.
			onCurrentClickEventPoint = eventPoint.pid;
		} else if (markerObject instanceof UserPoint) {
			UserPoint userPoint = (UserPoint) markerObject;
			// A real user is recorded as the tapped user; a simulated one instead gets user_type 1
			// written into the stored object, which later wrappers then see.
			if (!fakeUserPointDic.containsKey(userPoint.uid)) {
				onCurrentClickUserPoint = userPoint.uid;
			} else {
				userPoint.user_type = 1;
			}
			mMarker = new MarkerUserPoint(mMapFragment,
					userPointMarkerDic.get(markerId),
					new cn.velnovex.edog.maps.model.UserPoint(userPoint));
		} else if (markerObject instanceof CTBBoardInfo) {

			mMarker = new MarkerVmsBoard(mMapFragment,
					vmsPointMarkerDic.get(markerId),
					(CTBBoardInfo) markerObject);
		} else if (markerObject instanceof PoiObject) {
			mMarker = new MarkerPoiObject(mMapFragment,
					poiPointMarkerDic.get(markerId), (PoiObject) markerObject);
		}
		else if(markerObject instanceof ParkingItem){
			// Parking markers are registered in poiPointMarkerDic by didAddParingMarker, so the
			// POI map is the right lookup here.
			mMarker = new MarkerParkingObject(mMapFragment,
					poiPointMarkerDic.get(markerId), (ParkingItem) markerObject);
		}
		return mMarker;
	}

	public HashMap<Long, Object> getAllMarker() {
		return this.markerUserDataDic;
	}

	/**
	 * Decodes the raw resource into a mutable ARGB_8888 copy for the icon, anchors it at (0.5,
	 * 0.8) and registers the marker in the POI maps. It does not look up an existing pid first, so
	 * a repeated pid adds another marker and poiPointKeyDic then points at the newest. Any
	 * exception yields null.
	 */
	public MarkerPoiObject didAddPoiMarker(PoiObject poiObject, int resId) {
		MarkerPoiObject mMarker = null;
		if (poiPointMarkerDic == null) {
			poiPointMarkerDic = new HashMap<Long, Marker>();
		}
		try {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.anchor(0.5f, 0.8f);
			markerOption.position(poiObject.getLocation());
			markerOption.draggable(false);
			markerOption.visible(true);
			InputStream is = mMapFragment.getActivity().getResources()
					.openRawResource(resId);
			// The copy is a separate bitmap, so the stream can be closed right after; a close
			// failure is ignored.
			Bitmap bmp = BitmapFactory.decodeStream(is).copy(
					Bitmap.Config.ARGB_8888, true);
			try {
				is.close();
			} catch (Exception e) {
			}
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(bmp));
			Marker marker = mCTBMap.addMarker(markerOption);

			mMarker = new MarkerPoiObject(mMapFragment, marker, poiObject);
			poiPointMarkerDic.put(marker.getId(), marker);
			poiPointKeyDic.put(poiObject.getPid(), marker.getId());
			markerUserDataDic.put(marker.getId(), poiObject);
		} catch (Exception e) {
			return mMarker;
		}
		return mMarker;
	}

	/**
	 * Same as the resource variant, but uses the caller's bitmap as is and anchors at (0.5, 0.7).
	 */
	public MarkerPoiObject didAddPoiMarker(PoiObject poiObject, Bitmap bitmap) {
		MarkerPoiObject mMarker = null;
		if (poiPointMarkerDic == null) {
			poiPointMarkerDic = new HashMap<Long, Marker>();
		}
		try {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.anchor(0.5f, 0.7f);
			markerOption.position(poiObject.getLocation());
			markerOption.draggable(false);
			markerOption.visible(true);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			Marker marker = mCTBMap.addMarker(markerOption);

			mMarker = new MarkerPoiObject(mMapFragment, marker, poiObject);
			poiPointMarkerDic.put(marker.getId(), marker);
			poiPointKeyDic.put(poiObject.getPid(), marker.getId());
			markerUserDataDic.put(marker.getId(), poiObject);
		} catch (Exception e) {
			return mMarker;
		}
		return mMarker;
	}

	/**
	 * Removes each given marker from the POI maps, the data map and the map itself, using the id
	 * of its underlying Marker.
	 */
	public void removePoiMMarker(List<MMarker> markerList) {
		for (MMarker item : markerList) {
			Long markerId = item.marker.getId();
			if (poiPointMarkerDic != null) {
				poiPointMarkerDic.remove(markerId);
			}
			// poiPointKeyDic maps key to marker id, so the entry is removed through the values
			// view; Collection.remove drops one entry whose value equals markerId.
			poiPointKeyDic.values().remove(markerId);
			markerUserDataDic.remove(markerId);
			mCTBMap.removeMarker(markerId);
		}
	}

	/**
	 * Adds or refreshes event-point markers. Returns early with no map status or an empty list. An
	 * existing pid reuses its marker; a new one is created with an icon from MapUtils and a scale
	 * from the MapRule table. Either way visibility is recomputed from zoom, type and the road
	 * check, the position is moved, and all three maps are updated.
	 */
	public void didAddEventPoint(List<EventPoint> eventPointArray) {
		if (mMapFragment.getMapStatus() == null) {
			return;
		}
		float zoomlevel = mMapFragment.getMapStatus().zoom;
		if (eventPointArray == null || eventPointArray.size() < 1) {
			return;
		}
		boolean isOpenEdog = SettingPreferences.getSettingValue(
				mMapFragment.getActivity(), "etc_dog",
				false);
		if (eventPointMarkerDic == null) {
			eventPointMarkerDic = new HashMap<Long, Marker>();
		}
		for (EventPoint item : eventPointArray) {
			int key = item.pid;
			boolean need_visible = false;
			// Event types up to 4, 15 to 19, 40 to 42, 74 to 89 and 91 to 92 form a group that is
			// handled apart from the rest.
			if (item.eventType <= 4 || 15 <= item.eventType && item.eventType <= 19 || 40 <= item.eventType && item.eventType <= 42 || item.eventType <= 89 && item.eventType >= 74 || item.eventType <= 92 && item.eventType >= 91) {
				need_visible = true;				
			}
			// During guidance such types are not added here; updateMarkerSizeByLevel shows them
			// only when they are in mNaviEventPoint.
			if (need_visible && CurrentUserData.getInstance().isGuiding) {
				continue;
			}
			else if(!isOpenEdog && need_visible){
				continue;
			}
			Marker marker = null;
			boolean bHasAdded = eventPointKeyDic.containsKey(key);
			if (bHasAdded) {
				marker = eventPointMarkerDic
						.get(eventPointKeyDic.get(item.pid));
			} else {
				boolean bVisible = MapUtils.isEventDrawableVisiable(
						mMapFragment.getActivity(), zoomlevel, item.eventType);

				MarkerOptions markerOption = new MarkerOptions();
				// Coordinates are integers in millionths of a degree, e.g. lat 39904200 gives
				// 39.9042.
				markerOption.position(new LatLng(item.lat / 1E6, item.lng / 1E6));
				markerOption.draggable(false);
				markerOption.visible(bVisible);
				markerOption.setFilterType(2);
				BitmapDescriptor descriptor = MapUtils.zoomEventIconA(mMapFragment, item);
				markerOption.icon(descriptor);
				// The cast truncates, so zoom 14.7 reads table entry 14; updateMarkerSizeByLevel
				// rounds instead and would read 15.
				int roundCarZoom = (int) zoomlevel;
				float scale = MapRule
						.getInstance(mMapFragment.getActivity())
						.getMAP_EVENT_MARKER_SIZE().get(roundCarZoom);
				markerOption.setScale(scale);
				marker = mCTBMap.addMarker(markerOption);
			}
			if (marker != null) {
				int lFuC = item.lFuC;
				boolean isEventOnRoad = MapUtils.isEventOnRoad(zoomlevel, lFuC);
				marker.setVisible(MapUtils.isEventDrawableVisiable(mMapFragment.getActivity(), zoomlevel, item.eventType) && isEventOnRoad);
				marker.setPosition(new LatLng(item.lat / 1E6, item.lng / 1E6),false,true);
				eventPointMarkerDic.put(marker.getId(), marker);
				eventPointKeyDic.put(item.pid, marker.getId());
				markerUserDataDic.put(marker.getId(), item);
			}
		}
	}
	
	/**
	 * Replaces the navigation event set: the previous list is copied, mNaviEventPoint is filled
	 * with the new points, and the old points' markers are removed. This order matters:
	 * didRemoveEventMarker checks mNaviEventPoint during guidance, so a pid present in both old
	 * and new sets keeps its marker.
	 */
	public void didAddEventPoint(EventPoint[] eventPointArray) {
		ArrayList<EventPoint> oldNaviEventPoint = new ArrayList<EventPoint>(mNaviEventPoint);
		mNaviEventPoint.clear();
		if (eventPointArray != null) {
			for (int i = 0;i < eventPointArray.length;i++) {
				mNaviEventPoint.add(eventPointArray[i]);
			}
		}
		// Runs before the status and empty checks, so a null or empty array still clears the
		// previous navigation markers.
		didRemoveEventMarker(oldNaviEventPoint);
		if (mMapFragment.getMapStatus() == null) {
			return;
		}
		float zoomlevel = mMapFragment.getMapStatus().zoom;
		if (eventPointArray == null || eventPointArray.length < 1) {
			return;
		}
		if (eventPointMarkerDic == null) {
			eventPointMarkerDic = new HashMap<Long, Marker>();
		}
		for (EventPoint item : eventPointArray) {
			int key = item.pid;
			Marker marker = null;
			boolean bHasAdded = eventPointKeyDic.containsKey(key);
			if (bHasAdded) {
				marker = eventPointMarkerDic
						.get(eventPointKeyDic.get(item.pid));
			} else {

				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(item.lat / 1E6, item.lng / 1E6));
				markerOption.draggable(false);
				markerOption.setFilterType(2);
				BitmapDescriptor descriptor = MapUtils.zoomEventIconA(mMapFragment, item);
				markerOption.icon(descriptor);
				int roundCarZoom = (int) zoomlevel;
				float scale = MapRule
						.getInstance(mMapFragment.getActivity())
						.getMAP_EVENT_MARKER_SIZE().get(roundCarZoom);
				markerOption.setScale(scale);
				marker = mCTBMap.addMarker(markerOption);
			}
			if (marker != null) {
				// Navigation points are shown without the type, setting, zoom or road checks used
				// by the list variant.
				marker.setVisible(true);
				marker.setPosition(new LatLng(item.lat / 1E6, item.lng / 1E6),false,true);
				eventPointMarkerDic.put(marker.getId(), marker);
				eventPointKeyDic.put(item.pid, marker.getId());
				markerUserDataDic.put(marker.getId(), item);
			}
		}
	}

	/**
	 * Adds or refreshes markers for other users, skipping the signed-in user. A new marker starts
	 * visible only at zoom 6 or more; afterwards visibility also needs the road check. Simulated
	 * users found in fakeUserPointDic get their stored position, forced visibility and an icon
	 * built with user_type 1.
	 */
	public void didAddUserMarker(List<UserPoint> userPointArray) {
		if (mMapFragment.getMapStatus() == null) {
			return;
		}
		float zoomlevel = mMapFragment.getMapStatus().zoom;
		if (userPointArray == null || userPointArray.size() < 1) {
			return;
		}
		if (userPointMarkerDic == null) {
			userPointMarkerDic = new HashMap<Long, Marker>();
		}
		for (UserPoint item : userPointArray) {
			// 跳过当前登录用户自己
			if (CurrentUserData.getInstance().uid != null) {

				// A uid that does not parse as an integer throws, the exception is ignored, and
				// the item is kept.
				try {
					final Integer uid = Integer
							.valueOf(CurrentUserData.getInstance().uid);
					// Integer compared with int unboxes, so this is a value comparison.
					if (uid == item.uid) {
						continue;
					}
				} catch (Exception e) {
				}
			}
			int key = item.uid;
			Marker marker = null;
			boolean bHasAdded = userPointKeyDic.containsKey(key);
			if (bHasAdded) {
				marker = userPointMarkerDic.get(userPointKeyDic.get(item.uid));
			} else {
				boolean bVisible = zoomlevel >= userMarkerVisibleLevel;
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.anchor(0.5f, 1.0f);
				markerOption.position(new LatLng(item.lat / 1E6, item.lng / 1E6));
				markerOption.draggable(false);
				markerOption.visible(bVisible);
				markerOption.setFilterType(1);
				int mood = item.mood;
				// Moods above 1000 are folded back, e.g. 1003 becomes 3, before choosing the car
				// picture.
				if (mood > 1000) {
					mood = mood - 1000;
				}
				BitmapDescriptor descriptor = MapUtils.zoomUserIconA(
						mMapFragment,
						(CarUtils.getCarPic(mMapFragment.getActivity(), mood)),
						mood, item.user_type, item.speed);
				markerOption.icon(descriptor);
				// 图片尺寸大小
				int roundCarZoom = (int) zoomlevel;
				float scale = MapRule
						.getInstance(mMapFragment.getActivity())
						.getMAP_USER_MARKER_SIZE().get(roundCarZoom);
				markerOption.setScale(scale);
				marker = mCTBMap.addMarker(markerOption);
			}
			if (marker != null) {
				int lFuC = item.lFuC;
				boolean isEventOnRoad = MapUtils.isEventOnRoad(zoomlevel, lFuC);
				marker.setVisible(zoomlevel >= userMarkerVisibleLevel && isEventOnRoad);
				marker.setPosition(new LatLng(item.lat / 1E6, item.lng / 1E6),false,true);
				// The stored simulated position overrides the position just set from the incoming
				// item.
				if (fakeUserPointDic.containsKey(item.uid)) {
					UserPoint tpUserPoint = fakeUserPointDic.get(item.uid);
					marker.setPosition(new LatLng(tpUserPoint.lat / 1E6,
							tpUserPoint.lng / 1E6),false,true);
					marker.setVisible(true);
					int mood = item.mood;
					if (mood > 1000) {
						mood = mood - 1000;
					}
					BitmapDescriptor descriptor = MapUtils.zoomUserIconA(
							mMapFragment,
							(CarUtils.getCarPic(mMapFragment.getActivity(),
									mood)), mood, 1,
							item.speed);
					marker.setIcon(descriptor);
					int roundCarZoom = (int) zoomlevel;
					float scale = MapRule
							.getInstance(mMapFragment.getActivity())
							.getMAP_USER_MARKER_SIZE().get(roundCarZoom);
					marker.setScale(scale);
				}
				userPointMarkerDic.put(marker.getId(), marker);
				userPointKeyDic.put(item.uid, marker.getId());
				markerUserDataDic.put(marker.getId(), item);
			}
		}
	}

	/**
	 * Records each user as simulated, a later entry with the same uid replacing an earlier one,
	 * then adds them through the normal path so the override in didAddUserMarker applies.
	 */
	public void didAddUserMarker(List<UserPoint> userPointArray,
			boolean isFakeUser) {
		for (int i = 0; i < userPointArray.size(); i++) {
			fakeUserPointDic.put(userPointArray.get(i).uid,
					userPointArray.get(i));
		}
		didAddUserMarker(userPointArray);
	}

	/**
	 * Adds VMS board markers unless the "vms_board" setting (default true) is off or there is no
	 * map status. Boards already present keep their marker unchanged, and new ones are placed at
	 * coordinates already in degrees.
	 */
	public void didAddCTBBoardMarker(List<CTBBoardInfo> vmsBoardList) {
		boolean isRequestBoard = SettingPreferences.getSettingValue(
				mMapFragment.getActivity(), "vms_board",
				true);
		if (mMapFragment.getMapStatus() == null || !isRequestBoard) {
			return;
		}
		float zoomlevel = mMapFragment.getMapStatus().zoom;
		if (vmsBoardList == null || vmsBoardList.size() < 1) {
			return;
		}
		if (vmsPointMarkerDic == null) {
			vmsPointMarkerDic = new HashMap<Long, Marker>();
		}
		for (CTBBoardInfo item : vmsBoardList) {
			Marker marker = null;
			boolean bHasAdded = vmsPointKeyDic.containsKey(item.id);
			if (bHasAdded) {
				marker = vmsPointMarkerDic
						.get(vmsPointKeyDic.get(item.id));
			} else {
				boolean bVisible = zoomlevel >= vmsBoardMarkerVisibleLevel;
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.anchor(0.5f, 0.5f);
				markerOption.position(new LatLng(item.latitude, item.longitude));
				markerOption.draggable(false);
				markerOption.visible(bVisible);
				BitmapDescriptor descriptor = null;
				try {
					// The icon depends on the board direction relative to the current map bearing:
					// result 2 picks the left icon, 1 the right; any other result leaves the icon
					// null.
					int vmsDirec = MapUtils.getMapPointDirection(
							item.dir, (int) mMapFragment.getMapStatus().bearing);
					if (vmsDirec == 2) {
						if (vmsBitmapDescriptorLeft == null) {
							vmsBitmapDescriptorLeft = BitmapDescriptorFactory
									.fromAsset(mMapFragment.getActivity(),
											"res/vms_left.png");
						}
						descriptor = vmsBitmapDescriptorLeft;
					} else if (vmsDirec == 1) {
						if (vmsBitmapDescriptorRight == null) {
							vmsBitmapDescriptorRight = BitmapDescriptorFactory
									.fromAsset(mMapFragment.getActivity(),
											"res/vms_right.png");
						}
						descriptor = vmsBitmapDescriptorRight;
					}
				} catch (Exception e) {
					// A failure while choosing the icon skips only this board.
					continue;
				}
				markerOption.icon(descriptor);
				marker = mCTBMap.addMarker(markerOption);
			}
			if (marker != null) {
				vmsPointMarkerDic.put(marker.getId(), marker);
				markerUserDataDic.put(marker.getId(), item);
				vmsPointKeyDic.put(item.id, marker.getId());
			}
		}
	}

	/**
	 * Removes every VMS marker from the map and from markerUserDataDic, then empties both VMS
	 * maps. The lock is the class object, so it is shared by every instance.
	 */
	public void didRemoveCTBBoard() {
		if (vmsPointMarkerDic == null) {
			vmsPointMarkerDic = new HashMap<Long, Marker>();
		}
		synchronized (OverlayManager.class) {
			Set<Long> markerIdSet = vmsPointMarkerDic.keySet();
			for (Long markerId : markerIdSet) {
				mCTBMap.removeMarker(markerId);
				markerUserDataDic.remove(markerId);
			}
			vmsPointMarkerDic.clear();
			vmsPointKeyDic.clear();
		}
	}

	/**
	 * Adds parking markers, keyed by the raw "lat,lng" string, so a second item at the same
	 * coordinates reuses the first marker. Coordinates are in hundred-thousandths of a degree,
	 * e.g. 3990420 gives 39.9042. Types 2 and 3 use a light icon for the first list item when
	 * isFirstLight is set; types outside 1 to 5 keep the default icon. Scale 0.8 is reapplied on
	 * every call.
	 */
	public void didAddParingMarker(List<ParkingItem> paringItemList,
			boolean isFirstLight) {
		if (paringItemList == null || paringItemList.size() < 1) {
			return;
		}
		if (poiPointMarkerDic == null) {
			poiPointMarkerDic = new HashMap<Long, Marker>();
		}
		for (int i = 0; i < paringItemList.size(); i++) {
			ParkingItem item = paringItemList.get(i);
			String key = item.lat + "," + item.lng;
			Marker marker = null;
			boolean bHasAdded = poiPointKeyDic.containsKey(key);
			if (bHasAdded) {
				marker = poiPointMarkerDic.get(poiPointKeyDic.get(key));
			} else {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.anchor(0.5f, 0.5f);
				markerOption.position(new LatLng(item.lat / 100000.0,
						item.lng / 100000.0));
				markerOption.draggable(false);
				markerOption.visible(true);
				String iconName = "icon_marker_parking_baidu_car";
				if (item.type == 1) {
					iconName = "icon_marker_parking_baidu_car";
				} else if (item.type == 2) {// 免费
					if (isFirstLight && i == 0) {
						iconName = "icon_marker_parking_free_light";
					} else {
						iconName = "icon_marker_parking_free_dark";
					}
				} else if (item.type == 3) {// 收费
					if (isFirstLight && i == 0) {
						iconName = "icon_marker_parking_charge_light";
					} else {
						iconName = "icon_marker_parking_charge_dark";
					}
				} else if (item.type == 4) {
					iconName = "icon_marker_parking_baidu_dmv";
				} else if (item.type == 5) {// no
					iconName = "icon_marker_parking_no";
				}

				BitmapDescriptor descriptor = MapUtils.getParkingDescriptor(
						mMapFragment, iconName);
				markerOption.icon(descriptor);
				marker = mCTBMap.addMarker(markerOption);
			}
			if (marker != null) {
				marker.setScale(0.8f);
				Long markerId = marker.getId();
				poiPointMarkerDic.put(markerId, marker);
				markerUserDataDic.put(markerId, item);
				poiPointKeyDic.put(key, markerId);
			}
		}
	}

	/**
	 * Removes parking markers by the same "lat,lng" key used when adding; keys not present are
	 * ignored.
	 */
	public void didRemoveParkingMarker(List<ParkingItem> parkingItemList) {
		if (parkingItemList == null || parkingItemList.size() < 1) {
			return;
		}
		if (poiPointMarkerDic == null) {
			poiPointMarkerDic = new HashMap<Long, Marker>();
		}
		try {
			// keySet is a live view, so keys removed inside the loop are no longer seen by later
			// contains checks.
			Set<String> allKeys = poiPointKeyDic.keySet();
			for (ParkingItem item : parkingItemList) {
				String key = item.lat + "," + item.lng;
				boolean bHasAdded = allKeys.contains(key);
				if (bHasAdded) {
					Long markerId = poiPointKeyDic.get(key);
					poiPointKeyDic.remove(key);
					poiPointMarkerDic.remove(markerId);
					markerUserDataDic.remove(markerId);
					mCTBMap.removeMarker(markerId);
				}
			}
		} catch (Exception e) {
			Log.d("OverlayManager", "did remove event point fail");
		}
	}

	/**
	 * Removes event-point markers by pid, skipping the tapped point and, during guidance, any pid
	 * in mNaviEventPoint. An exception stops the remaining items silently.
	 */
	public void didRemoveEventMarker(List<EventPoint> eventPointsList) {
		if (eventPointsList == null || eventPointsList.size() < 1) {
			return;
		}
		if (eventPointMarkerDic == null) {
			eventPointMarkerDic = new HashMap<Long, Marker>();
		}
		
		try {
			Set<Integer> allKeys = eventPointKeyDic.keySet();
			for (EventPoint item : eventPointsList) {
				int key = item.pid;
				boolean bHasAdded = allKeys.contains(key);
				if (bHasAdded) {
					if(onCurrentClickEventPoint == key){
						continue;
					}
					if(CurrentUserData.getInstance().isGuiding){
						boolean isUse = false;
						for (int i = 0;i < mNaviEventPoint.size();i++) {
							if (mNaviEventPoint.get(i).pid == key) {
								isUse = true;
								break;
							}
						}
						if (isUse) {
							continue; 
						}
					}
					Long markerId = eventPointKeyDic.get(key);
					eventPointKeyDic.remove(key);
					eventPointMarkerDic.remove(markerId);
					markerUserDataDic.remove(markerId);
					mCTBMap.removeMarker(markerId);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes user markers by uid, skipping the tapped user and, unless isRemoveSameRouteUser is
	 * set, simulated users. With the flag set the simulated set is emptied after the loop.
	 */
	public void didRemoveUserMaker(List<UserPoint> userPointsList) {
		if (userPointsList == null || userPointsList.size() < 1) {
			return;
		}
		if (userPointMarkerDic == null) {
			userPointMarkerDic = new HashMap<Long, Marker>();
		}
		
		try {
			Set<Integer> allKeys = userPointKeyDic.keySet();
			for (UserPoint item : userPointsList) {
				int key = item.uid;
				boolean bHasAdded = allKeys.contains(key);
				if (bHasAdded) {
					if (!isRemoveSameRouteUser
							&& fakeUserPointDic.containsKey(key)) {
						continue;
					}
					if(onCurrentClickUserPoint == key){
						continue;
					}
					Long markerId = userPointKeyDic.get(key);
					userPointKeyDic.remove(key);
					userPointMarkerDic.remove(markerId);
					markerUserDataDic.remove(markerId);
					mCTBMap.removeMarker(markerId);
				}
			}
		} catch (Exception e) {
		}
		if (isRemoveSameRouteUser) {
			fakeUserPointDic.clear();
		}
	}

	/**
	 * @param eventPointArr
	 *            添加事件点数组
	 */
	public void addEventPointMarker(EventPoint[] eventPointArr) {
		// Keeps only points with haspic == 1, sets their eventDir to 4 on the caller's objects and
		// adds them through the list path. A null array leaves the previous list in place.
		if (eventPointArr != null) {
			eventPointLists.clear();
			for (int i = 0; i < eventPointArr.length; i++) {
				EventPoint thisEventPoint = eventPointArr[i];
				if (thisEventPoint.haspic == 1) {
					thisEventPoint.eventDir = 4;
					eventPointLists.add(thisEventPoint);
				}
			}
			didAddEventPoint(eventPointLists);
		}
	}

	/**
	 * 从地图上删除事件点
	 */
	public void removeEventPointMarker() {
		// Points skipped by didRemoveEventMarker (tapped or navigation ones) stay on the map but
		// are dropped from the list here.
		didRemoveEventMarker(eventPointLists);
		eventPointLists.clear();
	}

	/**
	 * Zoom thresholds: user markers show from zoom 6, VMS boards from 11; they compare against
	 * float zoom by unboxing.
	 */
	static final Integer userMarkerVisibleLevel = 6;
	static final Integer vmsBoardMarkerVisibleLevel = 11;

	/**
	 * Rescales and re-evaluates visibility of every tracked marker, and sets the car scale. It
	 * does the work only if the integer zoom changed, the bearing moved by more than 5 degrees, or
	 * isNeedRefresh is set. E.g. last 14 and 100 degrees: 14.6 at 103 degrees is skipped, 15.1
	 * runs. Any exception silently ends the pass.
	 */
	public void updateMarkerSizeByLevel(boolean isNeedRefresh) {
		if (mMapFragment.getMapStatus() == null) {
			return;
		}
		float zoomlevel = mMapFragment.getMapStatus().zoom;
		int currentBearing = (int) mMapFragment.getMapStatus().bearing;

		// The bearing difference is plain subtraction, so 358 against 2 gives 356 and counts as a
		// change.
		if (lastZoomLevelValue != (int) zoomlevel
				|| Math.abs(currentBearing - lastBearingValue) > 5
				|| isNeedRefresh) {
			// 图片尺寸大小
			try {
				// VEHICLE_SIZE holds percentages, e.g. 80 gives a car scale of 0.8.
				int roundCarZoom = Math.round(zoomlevel);
				float scale = MapRule
						.getInstance(mMapFragment.getActivity())
						.getVEHICLE_SIZE().get(roundCarZoom).intValue()
						/ 100.0f;
				mMapFragment.setCarScale(scale);
				Set<Long> markerKeySet = markerUserDataDic.keySet();
				for (Long thisMarkKey : markerKeySet) {
					Object thisMarkUserData = markerUserDataDic
							.get(thisMarkKey);
					if (thisMarkUserData != null) {
						if (thisMarkUserData instanceof EventPoint) {
							Marker thisMarker = eventPointMarkerDic
									.get(thisMarkKey);
							EventPoint eventPoint = (EventPoint) thisMarkUserData;
							if (thisMarker != null) {
								boolean isOpenEdog = SettingPreferences
										.getSettingValue(
												mMapFragment.getActivity(),
												"etc_dog",
												false);
								boolean need_visible = false;
								if (eventPoint.eventType <= 4 || 15 <= eventPoint.eventType && eventPoint.eventType <= 19 || 40 <= eventPoint.eventType && eventPoint.eventType <= 42 || eventPoint.eventType <= 89 && eventPoint.eventType >= 74 || eventPoint.eventType <= 92 && eventPoint.eventType >= 91) {
									need_visible = true;				
								}
								// During guidance this group is visible only when the same pid is
								// in the navigation set; otherwise it is hidden.
								if (need_visible && CurrentUserData.getInstance().isGuiding) {
									boolean isUse = false;
									for (int i = 0;i < mNaviEventPoint.size();i++) {
										if (mNaviEventPoint.get(i).pid == eventPoint.pid) {
											isUse = true;
											thisMarker.setVisible(true);
											break;
										}
									}
									if (!isUse) {
										thisMarker.setVisible(false);
									}
									continue;
								}
								else if(!isOpenEdog && need_visible){
									thisMarker.setVisible(false);
									continue;
								}
								int lFuC = eventPoint.lFuC;
								boolean isEventOnRoad = MapUtils.isEventOnRoad(zoomlevel, lFuC);
								boolean bVisible = MapUtils
										.isEventDrawableVisiable(
												mMapFragment.getActivity(),
												zoomlevel,
												eventPoint.eventType);
								if (bVisible && isEventOnRoad) {
									int roundCarZoom1 = Math
											.round(mMapFragment.getMapStatus().zoom);
									float scale1 = (float) MapRule
											.getInstance(
													mMapFragment.getActivity())
											.getMAP_EVENT_MARKER_SIZE()
											.get(roundCarZoom1);
									thisMarker.setScale(scale1);
									thisMarker.setVisible(true);
								}
								else {
									thisMarker.setVisible(false);
								}
							}
						} else if (thisMarkUserData instanceof UserPoint) {

							Marker thisMarker = userPointMarkerDic
									.get(thisMarkKey);
							UserPoint tmp = (UserPoint) thisMarkUserData;
							if (thisMarker != null) {
								// Users show at zoom 6 or more and only when the road check
								// passes; the scale is refreshed only in that case.
								if (zoomlevel >= userMarkerVisibleLevel) {
									int lFuC = tmp.lFuC;
									boolean isEventOnRoad = MapUtils.isEventOnRoad(zoomlevel, lFuC);
									if (isEventOnRoad) {
										int roundCarZoom1 = Math
												.round(mMapFragment.getMapStatus().zoom);
										float scale1 = (float) MapRule
												.getInstance(
														mMapFragment.getActivity())
												.getMAP_USER_MARKER_SIZE()
												.get(roundCarZoom1);
										thisMarker.setScale(scale1);
										thisMarker.setVisible(true);
									} else {
										thisMarker.setVisible(false);
									}
									;
								} else {
									thisMarker.setVisible(false);
								}
								// Simulated users are moved back to their stored position and
								// forced visible whatever the zoom.
								if (fakeUserPointDic.containsKey(tmp.uid)) {
									UserPoint tmpUserPoint = fakeUserPointDic
											.get(tmp.uid);
									thisMarker
											.setPosition(
													new LatLng(
															tmpUserPoint.lat / 1E6,
															tmpUserPoint.lng / 1E6),false,true);
									thisMarker.setVisible(true);
								}
							}
						} else if (thisMarkUserData instanceof CTBBoardInfo) {
							boolean isRequestBoard = SettingPreferences
									.getSettingValue(mMapFragment.getActivity(),
											"vms_board",
											true);
							Marker thisMarker = vmsPointMarkerDic
									.get(thisMarkKey);
							CTBBoardInfo tmp = (CTBBoardInfo) thisMarkUserData;
							if (thisMarker != null) {
								// Boards need zoom 11, isVmsMarkerVisible and the "vms_board"
								// setting; the icon is recomputed since its direction depends on
								// the current bearing.
								if (zoomlevel >= vmsBoardMarkerVisibleLevel
										&& isVmsMarkerVisible) {
									BitmapDescriptor descriptor = null;
									try {
										int vmsDirec = MapUtils
												.getMapPointDirection(
														tmp.dir,
														(int) mMapFragment
																.getMapStatus().bearing);
										if (vmsDirec == 2) {
											if (vmsBitmapDescriptorLeft == null) {
												vmsBitmapDescriptorLeft = BitmapDescriptorFactory
														.fromAsset(
																mMapFragment
																		.getActivity(),
																"res/vms_left.png");
											}
											descriptor = vmsBitmapDescriptorLeft;
										} else if (vmsDirec == 1) {
											if (vmsBitmapDescriptorRight == null) {
												vmsBitmapDescriptorRight = BitmapDescriptorFactory
														.fromAsset(
																mMapFragment
																		.getActivity(),
																"res/vms_right.png");
											}
											descriptor = vmsBitmapDescriptorRight;
										}
									} catch (Exception e) {
										continue;
									}
									thisMarker.setIcon(descriptor);
									if (isRequestBoard) {
										thisMarker.setVisible(true);
									} else {
										thisMarker.setVisible(false);
									}
								} else {
									thisMarker.setVisible(false);
								}
							}
						} else if (thisMarkUserData instanceof PoiObject) {
						}
					}
				}
				// Runs after the loop over markerUserDataDic ends, so the entries added here do
				// not disturb that iteration; missing navigation markers are created and all are
				// forced visible.
				if(CurrentUserData.getInstance().isGuiding){
					 // 添加路上事件
					for (EventPoint item : mNaviEventPoint) {
						Marker eventMarker = null;
						if (eventPointKeyDic.containsKey(item.pid)) {
							eventMarker = eventPointMarkerDic
									.get(eventPointKeyDic.get(item.pid));
						} else {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(new LatLng(item.lat / 1E6, item.lng / 1E6));
							markerOption.draggable(false);
							markerOption.setFilterType(2);
							BitmapDescriptor descriptor = MapUtils.zoomEventIconA(mMapFragment, item);
							markerOption.icon(descriptor);
							float size = MapRule.getInstance(mMapFragment.getActivity()).getMAP_EVENT_MARKER_SIZE().get((int)zoomlevel);
							markerOption.setScale(size);
							eventMarker = mCTBMap.addMarker(markerOption);
						}
						if (eventMarker != null) {
							eventMarker.setVisible(true);
							eventMarker.setPosition(new LatLng(item.lat / 1E6, item.lng / 1E6),false,true);
							eventPointMarkerDic.put(eventMarker.getId(), eventMarker);
							eventPointKeyDic.put(item.pid, eventMarker.getId());
							markerUserDataDic.put(eventMarker.getId(), item);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// Stored even when the work was skipped, so the next comparison is against this call's
		// values.
		lastZoomLevelValue = (int) zoomlevel;
		lastBearingValue = currentBearing;
	}

	public void setVmsMarkerVisible(boolean isVisible) {
		isVmsMarkerVisible = isVisible;
	}

	/**
	 * 设置地图是否清除同路段的用户点
	 * 
	 * @param isRemove
	 */
	public void setMapSameRouteRemove(boolean isRemove) {
		// Read by didRemoveUserMaker, which keeps simulated users unless this is true.
		isRemoveSameRouteUser = isRemove;
	}

	/**
	 * 设置是否添加模拟用户点
	 * 
	 * @param isAddUserPoint
	 */
	public void setAddUserPoint(boolean isAddUserPoint) {
		this.isAddUserPoint = isAddUserPoint;
	}

	/**
	 * Draws route start and end markers and, when isAddUserPoint is set, facility markers and
	 * simulated users. Segment lengths from barItems are summed until the total passes 3000, then
	 * users are placed at segment ends by total distance: over 5000 and under 10000 one user, over
	 * 10000 and under 20000 two, over 20000 three. Totals of exactly 10000 or 20000, or at most
	 * 5000, place none.
	 */
	public void addMarkerLine(LatLng[] points, CTBNaviRoute route,
			TmcBarItem[] barItems, int allDistance) {

		int tmpRoadDistance = 0;
		if (isAddUserPoint) {
			addFacilityMarker(route);
		}

		if (route == null || route.segments == null) {
			return;
		}
		addMarkerLine(points, true);
		int len = route.segments.length;
		for (int i = 0; i < len; i++) {
			if (isAddUserPoint) {
				// barItems is indexed by segment, so it needs at least as many entries as
				// route.segments.
				tmpRoadDistance += barItems[i].m_Length;
				if (allDistance > 5000 && allDistance < 10000
						&& tmpRoadDistance > 3000) {
					// E.g. len 20 and i 4 gives segment 12; the user goes at that segment's last
					// shape point.
					int index = (i + len) / 2;
					LatLng[] latlng = route.segments[index].getShapes();
					LatLng exactlyPosition = latlng[latlng.length - 1];
					addUserPointMarker(exactlyPosition);
					// Cleared so later loop passes place no more users, even if addUserPointMarker
					// returned early at night.
					isAddUserPoint = false;
				} else if (allDistance > 10000 && allDistance < 20000
						&& tmpRoadDistance > 3000) {

					int firstIndex = i + (len - i) / 2;
					LatLng[] latlngFirtst = route.segments[firstIndex]
							.getShapes();
					LatLng firstPosition = latlngFirtst[latlngFirtst.length - 1];
					addUserPointMarker(firstPosition);

					int secondIndex = i + (len - i) * 2 / 3;
					LatLng[] latlngSecond = route.segments[secondIndex]
							.getShapes();
					LatLng secondPosition = latlngSecond[latlngSecond.length - 1];
					addUserPointMarker(secondPosition);

					isAddUserPoint = false;
				} else if (allDistance > 20000 && tmpRoadDistance > 3000) {
					int firstIndex = i;
					LatLng[] latlngFirtst = route.segments[firstIndex]
							.getShapes();
					LatLng firstPosition = latlngFirtst[latlngFirtst.length - 1];
					addUserPointMarker(firstPosition);

					// E.g. len 20 and i 4 places users at segments 4, 9 and 16.
					int secondIndex = i + (len - i) / 3;
					LatLng[] latlngSecond = route.segments[secondIndex]
							.getShapes();
					LatLng secondPosition = latlngSecond[latlngSecond.length - 1];
					addUserPointMarker(secondPosition);

					int thirdIndex = i + (len - i) * 3 / 4;
					LatLng[] latlngThird = route.segments[thirdIndex]
							.getShapes();
					LatLng thirdPosition = latlngThird[latlngThird.length - 1];
					addUserPointMarker(thirdPosition);
					isAddUserPoint = false;
				}
			}
		}
	}

	/**
	 * 添加路上资源点
	 */
	private void addFacilityMarker(CTBNaviRoute route) {
		// Reads each segment's facility bitmask and adds one marker per set bit 1 to 9. The binary
		// string is scanned from its last char, and index = c.length - k gives the bit number from
		// the low end: 5 is "101", so k 2 gives bit 1 and k 0 gives bit 3. The marker sits at
		// shape point k of the segment. Any exception stops all remaining segments.
		if (route == null || route.segments == null) {
			return;
		}
		try {
			for (int j = 0; j < route.segments.length; j++) {
				int tpFacility = route.segments[j].facility;
				LatLng[] latlng = route.segments[j].getShapes();
				String binaryNum = Integer.toBinaryString(tpFacility);
				char[] c = binaryNum.toCharArray();
				// 按二进制位逐位检查设施标志
				for (int k = c.length - 1; k >= 0; k--) {
					char tmp = c[k];
					if (String.valueOf(tmp).equalsIgnoreCase("1")) {
						int index = c.length - k;
						if (index >= 1 && index <= 9) {
							int drawableId = EventPointType
									.getFacilityByCode(index).desIconResId;
							LatLng tmpLatLng = latlng[k];
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.anchor(1.0f, 0.5f);
							markerOption.position(tmpLatLng);
							markerOption.draggable(false);
							markerOption.visible(true);
							InputStream is = mMapFragment.getActivity()
									.getResources().openRawResource(drawableId);
							Bitmap bmp = BitmapFactory.decodeStream(is).copy(
									Bitmap.Config.ARGB_8888, true);
							try {
								is.close();
							} catch (Exception e) {

							}
							// The icon is enlarged by 1.2 and the unscaled bitmap is recycled once
							// the scaled copy exists.
							Matrix matrix = new Matrix();
							// 等比例放大系数，可以按照需求修改
							matrix.postScale(1.2f, 1.2f);
							Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0,
									bmp.getWidth(), bmp.getHeight(), matrix,
									true);
							bmp.recycle();
							com.norveren.android.maps.model.BitmapDescriptor icon = com.norveren.android.maps.model.BitmapDescriptorFactory
									.fromBitmap(resizeBmp);
							markerOption.icon(icon);
							MMarker facilityMarker = new MMarker(
									mMapFragment.getCTBMap(), markerOption, -1);
							facilityMarkerLists.add(facilityMarker);
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * @param latlng
	 *            添加模拟用户点
	 */
	private void addUserPointMarker(LatLng latlng) {

		// No simulated users between 0:00 and 6:59 or from 22:00, by the device's local hour.
		Date now = new Date();
		int hour = now.getHours();
		if (hour <= 6 || hour >= 22) {
			return;
		}
		// A simulated user with mood 1 and user_type 0, kept only in userPointMarkerLists, so the
		// dictionary-based update and remove methods do not see it; removeFormMap takes it off the
		// map.
		cn.velnovex.edog.maps.model.UserPoint userPoint = new cn.velnovex.edog.maps.model.UserPoint();
		userPoint.user_point = latlng;
		userPoint.user_points_mood = 1;
		userPoint.user_type = 0;
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.anchor(0.5f, 1.0f);
		markerOption.position(userPoint.user_point);
		markerOption.draggable(false);
		markerOption.visible(true);
		BitmapDescriptor descriptor = MapUtils.zoomUserIconA(mMapFragment,
				CarUtils.getCarPic(mMapFragment.getActivity(),
						userPoint.user_points_mood), userPoint.user_points_mood, userPoint.user_type, userPoint.speed);
		markerOption.icon(descriptor);
		// 图片尺寸大小
		int roundCarZoom1 = Math.round(mMapFragment.getMapStatus().zoom);
		float scale1 = (float) MapRule
				.getInstance(mMapFragment.getActivity())
				.getMAP_USER_MARKER_SIZE().get(roundCarZoom1);
		markerOption.setScale(scale1);
		Marker userMarker = mCTBMap.addMarker(markerOption);
		MarkerUserPoint mMarker = new MarkerUserPoint(mMapFragment, userMarker,
				userPoint);
		userPointMarkerLists.add(mMarker);
	}

	/**
	 * Picks the same simulated-user positions as addMarkerLine but only returns them, stopping at
	 * the first placement or at a missing bar item. Night hours or a null route give an empty
	 * list.
	 */
	public ArrayList<LatLng> getUserPointLists(CTBNaviRoute route,
			TmcBarItem[] barItems, int allDistance) {
		ArrayList<LatLng> latlngLists = new ArrayList<LatLng>();
		// 夜间不添加模拟用户点
		Date now = new Date();
		int hour = now.getHours();
		if (hour <= 6 || hour >= 22) {
			return latlngLists;
		}
		int tmpRoadDistance = 0;
		if (route == null || route.segments == null) {
			return latlngLists;
		}
		int len = route.segments.length;
		for (int i = 0; i < len; i++) {
			if (barItems == null || barItems[i] == null) {
				break;
			}
			tmpRoadDistance += barItems[i].m_Length;
			if (allDistance > 5000 && allDistance < 10000
					&& tmpRoadDistance > 3000) {
				int index = (i + len) / 2;
				LatLng[] latlng = route.segments[index].getShapes();
				LatLng exactlyPosition = latlng[latlng.length - 1];
				latlngLists.add(exactlyPosition);
				break;
			} else if (allDistance > 10000 && allDistance < 20000
					&& tmpRoadDistance > 3000) {

				int firstIndex = i + (len - i) / 2;
				LatLng[] latlngFirtst = route.segments[firstIndex].getShapes();
				LatLng firstPosition = latlngFirtst[latlngFirtst.length - 1];
				latlngLists.add(firstPosition);

				int secondIndex = i + (len - i) * 2 / 3;
				LatLng[] latlngSecond = route.segments[secondIndex].getShapes();
				LatLng secondPosition = latlngSecond[latlngSecond.length - 1];
				latlngLists.add(secondPosition);

				break;
			} else if (allDistance > 20000 && tmpRoadDistance > 3000) {
				int firstIndex = i;
				LatLng[] latlngFirtst = route.segments[firstIndex].getShapes();
				LatLng firstPosition = latlngFirtst[latlngFirtst.length - 1];
				latlngLists.add(firstPosition);

				int secondIndex = i + (len - i) / 3;
				LatLng[] latlngSecond = route.segments[secondIndex].getShapes();
				LatLng secondPosition = latlngSecond[latlngSecond.length - 1];
				latlngLists.add(secondPosition);

				int thirdIndex = i + (len - i) * 3 / 4;
				LatLng[] latlngThird = route.segments[thirdIndex].getShapes();
				LatLng thirdPosition = latlngThird[latlngThird.length - 1];
				latlngLists.add(thirdPosition);
				break;
			}
		}
		return latlngLists;
	}

	/**
	 * Uses one options object for both markers, first at points[0] with the start icon, then at
	 * the last point with the destination icon; points must hold at least one entry, and a single
	 * point puts both markers on the same spot.
	 */
	public void addMarkerLine(LatLng[] points, boolean isStart) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.anchor(0.5f, 0.5f);
		markerOption.draggable(false);
		markerOption.visible(true);
		markerOption.position(points[0]);
		markerOption.icon(BitmapDescriptorFactory.fromAsset(
				mMapFragment.getActivity(), "res/start.png"));

		startPoint = new MMarker(mMapFragment.getCTBMap(), markerOption, -1);

		markerOption.position(points[points.length - 1]);
		markerOption.icon(BitmapDescriptorFactory.fromAsset(
				mMapFragment.getActivity(), "res/dest.png"));

		endPoint = new MMarker(mMapFragment.getCTBMap(), markerOption, -1);
	}

	/**
	 * Takes the start and end markers, simulated users, facility markers and the
	 * addEventPointMarker points off the map.
	 */
	public void removeFormMap() {
		if (null != startPoint) {
			Marker startMarker = startPoint.marker;
			mCTBMap.removeMarker(startMarker.getId());
			startPoint = null;
		}
		if (null != endPoint) {
			Marker endMarker = endPoint.marker;
			mCTBMap.removeMarker(endMarker.getId());
			endPoint = null;
		}

		Marker userMarker = null;
		for (int i = 0; i < userPointMarkerLists.size(); i++) {
			userMarker = userPointMarkerLists.get(i).marker;
			mCTBMap.removeMarker(userMarker.getId());
		}
		Marker facility = null;
		for (int i = 0; i < facilityMarkerLists.size(); i++) {
			facility = facilityMarkerLists.get(i).marker;
			mCTBMap.removeMarker(facility.getId());
		}
		removeEventPointMarker();
	}

	/**
	 * Draws a 2-pixel outline in semi-transparent blue (ARGB 0x77 alpha) at zIndex 1; the returned
	 * Polyline is what removeRectOnMap needs later.
	 */
	public Polyline didAddRectOnMap(ArrayList<LatLng> list) {

		PolylineOptions option = new PolylineOptions();
		option.addAll(list).width(2).color(0x770000FF).visible(true).zIndex(1);
		return mCTBMap.addPolyline(option);
	}

	/**
	 * Removes each polyline from the map by its id.
	 */
	public void removeRectOnMap(ArrayList<Polyline> rectList) {
		for (Polyline item : rectList) {
			mCTBMap.removeOverlay(item.getId());
		}
	}
}
