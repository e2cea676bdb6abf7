/*
 * Keeps several kinds of map markers on one itemized overlay and shows or hides them as the zoom
 * changes: user points (type 0), map events (1), road-condition areas (3) and message boards (6).
 * Markers placed on the base overlay are kept in all, keyed by hashCode. Markers held back by zoom
 * or by the event filter wait in temps, and overlayOnMap tracks markers added through most of the
 * add paths. Add methods either update a marker found by its source id, or put a new one into all
 * (and the base overlay) or into temps. updateMarkerSizeByLevel and updateVmsMarkerVisibleByLevel
 * run only when the whole-number zoom changes, and move markers between the two maps. Most
 * mutating methods end with mapFragment.refresh().
 */
package cn.velnovex.edog.maps.overlay;

import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.Log;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.RouteConditionItem;
import cn.velnovex.edog.maps.model.UserPoint;

import com.autonavi.rtt.EventPoint;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnovex.app.file.CarUtils;
import com.velnovex.net.protocal.model.VmsBoard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扩展android-map-sdk中的ItemizedOverlay
 * 实现 Overlays
 * 覆盖物类型: 0 用户点, 1 地图事件, 3 路段情况, 6 可变信息板
 */

public class PointsOverlay extends ItemizedOverlay<MMarker> {
	
	/**
	 * Zoom threshold for types 3 and 6; the add methods show these only strictly above 16 (16.5
	 * shows, 16.0 goes to temps), while updateVmsMarkerVisibleByLevel tests >= 16.
	 */
	final static Integer rectTrafficMarkerVisibleLevel = 16;
	/**
	 * New user points are shown only above 9, but updateMarkerSizeByLevel keeps or restores them
	 * at 9 or more; a point added at 9.0 waits in temps until the next level change.
	 */
	final static Integer userMarkerVisibleLevel = 9;

	private CTBMapFragment mapFragment;
	
	/**
	 * Markers currently added to the base overlay, keyed by MMarker.hashCode(); two markers with
	 * equal hash codes count as one.
	 */
	protected ConcurrentHashMap<Integer,MMarker> all;
	/**
	 * Markers held back from the map, using the same keys; the code moves a marker so that it sits
	 * in only one of all and temps.
	 */
	protected ConcurrentHashMap<Integer,MMarker> temps;

	public ConcurrentHashMap<Integer, MMarker> getAllOverlays() {
		// Recreates the map lazily if it was nulled, although the constructor already sets it.
		return all != null ? all : (all = new ConcurrentHashMap<Integer, MMarker>());
	}
	
	/**
	 * Checked only by a log message in updateMarkerSizeByLevel; road-condition and message-board
	 * markers are never added to it.
	 */
	private ArrayList<MMarker> overlayOnMap;
	
	/**
	 * When true, every new map event is shown, whatever MapUtils.isEventDrawableVisiable says.
	 */
	private boolean isShowMapEvent;
	/**
	 * When false, removeUserPointOverlay keeps markers whose user_type is 1.
	 */
	private boolean isRemoveSameRouteUser;
	
	/**
	 * Both hold the whole-number zoom of the last pass and start at 0, so the first call runs
	 * unless the zoom truncates to 0.
	 */
	private int lastVmsZoomLevelValue;
	private int lastZoomLevelValue;

	public PointsOverlay(Drawable defaultMarker, CTBMapFragment mapFragment) {
		super(defaultMarker, mapFragment.getMap());
		all = new ConcurrentHashMap<Integer, MMarker>();
		temps = new ConcurrentHashMap<Integer, MMarker>();
		isShowMapEvent = false;//是否显示所有的地图事件的标志
		isRemoveSameRouteUser = false;//是否移除同一路线中的用户标志
		overlayOnMap = new ArrayList<MMarker>();
		lastVmsZoomLevelValue = 0;
		lastZoomLevelValue = 0;
		this.mapFragment = mapFragment;
	}
	
	public void setMapEventVisible(boolean isShowEvent){
		isShowMapEvent = isShowEvent;
	}
	
	public void setMapSameRouteRemove(boolean remove){
		isRemoveSameRouteUser = remove;
	}
	
	/**
	 * 批量添加覆盖物
	 * @param makerLists 所需添加的所有覆盖物
	 */
	public void addOverlayItems(List<MMarker> makerLists) {
		// Items are added in order. A marker already in all is skipped, and an exception on one
		// item is swallowed.
		MMarker marker = null;
		// makerLists itself must not be null; a null element throws inside the try and is skipped.
		for (int i=0;i<makerLists.size();i++) {
			try {
				marker = makerLists.get(i);
				//判断集合中是否包含此覆盖物
				if (!all.containsKey(marker.hashCode())) {
					super.addItem(marker);
					overlayOnMap.add(marker);
					all.put(marker.hashCode(),marker);
				} else {
					continue;
				}
			} catch(Exception exc) {
			}
		}
		// One redraw for the whole batch rather than one per item.
		mapFragment.refresh();
	}
	
	/**
	 * 添加单个显示的覆盖物
	 * @param marker MMarker对象
	 */
	public void addOverlayItem(MMarker marker) {
		try {
			// A duplicate is silently ignored and does not trigger a redraw.
			if (!all.containsKey(marker.hashCode())) {
				all.put(marker.hashCode(), marker);
				super.addItem(marker);
				overlayOnMap.add(marker);
				mapFragment.refresh();
			}
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * 添加地图事件
	 * @param eventPointLists 所有扩展的地图事件类列表
	 */
	public void addEventPointOverlay(List<EventPoint> eventPointLists) {
		
		if (eventPointLists == null) {
			return;
		}

		MarkerMapEvent marker = null;
		MarkerMapEvent tempMarker = null;
		for(EventPoint item : eventPointLists){
			
			try {
				// Matches by pid, first among shown markers (all) and then among held-back ones
				// (temps).
				marker = findEventPointMarker(item, true);
				tempMarker = findEventPointMarker(item, false);
				
				if (marker != null) {
					marker.updateByEventPoint(mapFragment, item);
					// A shown marker is refreshed from the new event and redrawn in place.
					super.updateItem(marker);
					continue;
				} else if (tempMarker != null) {
					// A held-back marker is only updated; it stays hidden until a zoom change
					// promotes it.
					tempMarker.updateByEventPoint(mapFragment, item);
					continue;
				} else {
					marker = new MarkerMapEvent(item);
					
					//地图事件显示逻辑，有类型过滤标签且未在过滤范围内
					if(!isShowMapEvent && !MapUtils.isEventDrawableVisiable(mapFragment.getActivity(), mapFragment.getMapStatus().zoom, item.eventType)){
						
						temps.put(marker.hashCode(), marker);
						
						if(marker != null){
							// If all already holds a marker with the same hash code, it is taken
							// off the map so that the key does not stay in both maps.
							if(all.containsKey(marker.hashCode())){
								super.removeItem(marker);
								overlayOnMap.remove(marker);
								all.remove(marker.hashCode(), marker);
							}
						}
					} else {
						
						if (!all.containsKey(marker.hashCode())) {
							// The marker is filled from the event before it is added, so its first
							// drawing already reflects the event.
							marker.updateByEventPoint(mapFragment, item);
							all.put(marker.hashCode(), marker);
							super.addItem(marker);
							overlayOnMap.add(marker);
						}
					}
				}				
			} catch (Exception e) {
			}
		}
		mapFragment.refresh();
	}
	
	/**
	 * 移除地图事件
	 * @param eventPointLists 所有扩展的地图事件类列表
	 */
	public void removeEventPointOverlay(List<EventPoint> eventPointLists) {
		
		if (eventPointLists == null) {
			return;
		}
		
		MarkerMapEvent marker = null;
		for(EventPoint item : eventPointLists){

			try {
				// Looks in all first and falls back to temps, so a held-back event can be removed
				// as well.
				marker = findEventPointMarker(item, true);
				
				if(marker == null) {
					marker = findEventPointMarker(item, false);
				}
				
				if(marker != null){
					//删除覆盖物集合中的覆盖物
					if(all.containsKey(marker.hashCode())){
						super.removeItem(marker);
						overlayOnMap.remove(marker);
						all.remove(marker.hashCode(), marker);
					} else if (temps.containsKey(marker.hashCode())){
						overlayOnMap.remove(marker);
						temps.remove(marker.hashCode(), marker);
					}
				}

			} catch (Exception e) {
			}
		}
		mapFragment.refresh();
	}
	
	/**
	 * 添加路段情况
	 * @param rectTrafficLists 所有扩展的路段情况列表
	 */
	public void addRectTrafficOverlay(List<RouteConditionItem> rectTrafficLists){
		
		if (rectTrafficLists == null) {
			return;
		}
		
		MarkerRoutecondition marker;
		for(RouteConditionItem item : rectTrafficLists){
			
			try {
				// No lookup of an existing marker is done here; these markers are cleared by
				// region id through removeRectTrafficOverlay.
				marker = new MarkerRoutecondition(mapFragment,item);
				
				float zoomlevel = mapFragment.getMapStatus().zoom;
				// The zoom is re-read for every item; a marker is shown only strictly above 16,
				// otherwise it waits in temps.
				if(zoomlevel > rectTrafficMarkerVisibleLevel){
					all.put(marker.hashCode(), marker);
					super.addItem(marker);
				} else {
					temps.put(marker.hashCode(), marker);
				}
			}catch(Exception e){
			}
		}
		
		mapFragment.refresh();
	}
	
	/**
	 * 删除路段情况
	 */
	public void removeRectTrafficOverlay(ArrayList<Integer> regionIds){
		// regionIds must not be null; every id is cleared from both maps before the single redraw.
		for(Integer regionid : regionIds){
			removeRectTrafficOverlayItem(regionid);
		}
		Log.d("TRAFFIC", " remove rect");
		mapFragment.refresh();
	}
    
    /**
     * Removes every type-3 marker whose getMarkerId equals regionID, first from all (and the base
     * overlay) and then from temps.
     */
    private void removeRectTrafficOverlayItem(int regionID){
		Set<Integer> keySet = all.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		MMarker marker;
		Integer key;
		//从覆盖物集合中删除
		while(iterator.hasNext()){
			
			key = iterator.next();
			marker = all.get(key);
			// If a key's value has already disappeared, the scan of all stops there and the temps
			// scan still runs.
			if (marker == null) {
				break;
			}
			//删除指定区域的路段情况覆盖物
			if(marker.getMarkerType() == 3 && marker.getMarkerId() == regionID){
				try {
					super.removeItem(marker);
					// Removing from a ConcurrentHashMap while iterating its key set is allowed;
					// the iterator is weakly consistent.
					all.remove(key);
				} catch(Exception exc) {
				}

			}
		}
		
		iterator = temps.keySet().iterator();
		while(iterator.hasNext()){
			key = iterator.next();
			marker = temps.get(key);
			if(marker.getMarkerType() == 3 && marker.getMarkerId() == regionID){
				temps.remove(key);
			}
		}
	}
    
    /**
     * Last list passed to addVmsBoardOverlay; updateVmsMarkerVisibleByLevel replays it when the
     * zoom returns to 16 or more.
     */
    private List<VmsBoard> mBoardLists;
    
    /**
     * 添加VmsBoard, 可变信息板
     * @param boardLists 所有扩展的可变信息板情况列表
     */
	public void addVmsBoardOverlay(List<VmsBoard> boardLists) {
		if (boardLists == null) {
			return;
		}
		
		// Stored before the loop, so the replay later uses this same list.
		mBoardLists = boardLists;
		
		MarkerVmsBoard marker;
		for (VmsBoard item : boardLists) {
			try {
				// A board already known by id is rebuilt rather than updated: the old marker
				// leaves the overlay (removeItem acts only if it is in all) and both maps.
				MarkerVmsBoard existing = findVmsBoardMarker(item);
				if (existing != null) {
					removeItem(existing);
					all.remove(existing.hashCode(), existing);
					temps.remove(existing.hashCode(), existing);
				}
				marker = new MarkerVmsBoard(mapFragment, item);
				float zoomlevel = mapFragment.getMapStatus().zoom;
				// Same strict above-16 rule as road conditions; otherwise the rebuilt marker waits
				// in temps.
				if(zoomlevel > rectTrafficMarkerVisibleLevel) {
					all.put(marker.hashCode(), marker);
					super.addItem(marker);
				} else {
					temps.put(marker.hashCode(), marker);
				}
			} catch(Exception e){
			}
		}
		
		mapFragment.refresh();
	}
	
	/**
	 * 移除VmsBoard, 可变信息板
	 * @param vmsBoards 所有扩展的可变信息板情况列表
	 */
	public void removeVmsBoardOverlay(List<VmsBoard> vmsBoards) {
		
		if (vmsBoards == null) {
			return;
		}
		
		MarkerVmsBoard marker = null;
		for(VmsBoard item : vmsBoards){
			try {
				marker = findVmsBoardMarker(item);
				
				if(marker != null){
					//删除覆盖物集合中的覆盖物
					if(all.containsKey(marker.hashCode())){
						super.removeItem(marker);
						overlayOnMap.remove(marker);
						all.remove(marker.hashCode(), marker);
					} else if (temps.containsKey(marker.hashCode())){
						overlayOnMap.remove(marker);
						temps.remove(marker.hashCode(), marker);
					}
				}

			} catch (Exception e) {
			}
		}
		Log.d("Marker","remove user point overlay end " + Process.myTid());
		
		mapFragment.refresh();
	}
	
	
    /**
     * 查找指定的可变信息板
     * @param pnt
     * @return
     */
    private MarkerVmsBoard findVmsBoardMarker(VmsBoard pnt) {
		// Matches boards by id.toString(), searching all before temps; returns null when neither
		// holds the board.
		Set<Integer> keySet = all.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		MMarker marker;
		MarkerVmsBoard vmsMarker;
		Integer key;
		//在覆盖物集合中查找
		while(iterator.hasNext()){
			
			key = iterator.next();
			marker = all.get(key);
			
			// Relies on every type-6 marker being a MarkerVmsBoard for the cast below.
			if (marker.getMarkerType() != 6) {
				continue;
			} else {
				vmsMarker = (MarkerVmsBoard)marker;
			}
			
			if(vmsMarker.vmsBoard != null && vmsMarker.vmsBoard.id.toString() != null && vmsMarker.vmsBoard.id.toString().equals(pnt.id.toString())){
				return vmsMarker;
			}
		}
		
		iterator = temps.keySet().iterator();
		while(iterator.hasNext()){
			key = iterator.next();
			marker = temps.get(key);
			if(marker.getMarkerType() == 6){
				vmsMarker = (MarkerVmsBoard)marker;
				if(vmsMarker.vmsBoard != null && vmsMarker.vmsBoard.id.toString() != null && vmsMarker.vmsBoard.id.toString().equals(pnt.id.toString())){
					return vmsMarker;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 添加同一导航路线上的用户信息
	 * @param userPointLists 所有扩展的习惯上用户信息列表
	 */
	public void addUserPointOverlay(List<UserPoint> userPointLists){

		if (userPointLists == null) {
			return;
		}
		Log.d("Marker","add user point overlay " + Process.myTid());
		// The zoom is read once, so the whole batch uses the same visibility decision.
		float zoomlevel = mapFragment.getMapStatus().zoom;
		
		MarkerUserPoint marker = null;
		for(UserPoint item : userPointLists){
			try {			
				
				//查找指定的用户所在MMarker
				marker = findUserPointMarker(item);
				if(marker != null){
					// A found marker is updated and passed to updateItem, whether it was found in
					// all or in temps.
					marker.updateByUserPoint(mapFragment,item);
					super.updateItem(marker);
					
				} else {
					
					marker = new MarkerUserPoint(item);
					
					// A new point is shown only strictly above 9; at 9 or below it goes to temps,
					// and any same-hash entry is removed from all.
					if(zoomlevel > userMarkerVisibleLevel){
						
						if (!all.containsKey(marker.hashCode())) {
							marker.updateByUserPoint(mapFragment,item);
							all.put(marker.hashCode(), marker);
							super.addItem(marker);
							overlayOnMap.add(marker);
						}

					} else {
						
						temps.put(marker.hashCode(), marker);
						if(marker != null){
							if(all.containsKey(marker.hashCode())){
								super.removeItem(marker);
								overlayOnMap.remove(marker);
								all.remove(marker.hashCode(), marker);
							}
						}
						
					}
				}
			} catch(Exception e) {
			}
		}
		Log.d("Marker","add user point overlay  end@@@@@ " + Process.myTid());
		mapFragment.refresh();
	}
	
	/**
	 * 移除同一导航路线上的用户信息
	 * @param userPnts 所有扩展的习惯上用户信息列表
	 */
	public void removeUserPointOverlay(List<UserPoint> userPnts) {
		if (userPnts == null) {
			return;
		}
		Log.d("Marker","remove user point overlay " + Process.myTid());
		MarkerUserPoint marker = null;
		for(UserPoint item : userPnts){
			try {
				
				//查找指定的用户所在MMarker
				marker = findUserPointMarker(item); 
				//user_type 为 1 的同路线用户仅在允许移除时删除
				if(marker != null && (isRemoveSameRouteUser || marker.userPoint.user_type != 1)){
					//删除覆盖物集合中的覆盖物
					if(all.containsKey(marker.hashCode())){
						// A shown marker leaves the base overlay; a held-back one is only dropped
						// from temps.
						super.removeItem(marker);
						overlayOnMap.remove(marker);
						all.remove(marker.hashCode(), marker);
					} else if(temps.containsKey(marker.hashCode())) {
						overlayOnMap.remove(marker);
						temps.remove(marker.hashCode(), marker);
					}
				}
			} catch(Exception e) {
			}
		}
		Log.d("Marker","remove user point overlay end " + Process.myTid());
		mapFragment.refresh();
	}
	
    /**
     * 查找指定的习惯性地点上的用户
     * @param pnt
     * @return
     */
    private MarkerUserPoint findUserPointMarker(UserPoint pnt) {
		// Matches user points by user_point.toString(), searching all before temps; returns null
		// when neither holds the point.
		Set<Integer> keySet = all.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		MMarker marker;
		MarkerUserPoint userPntMarker;
		Integer key;
		//在覆盖物集合中查找
		while(iterator.hasNext()){

			key = iterator.next();
			marker = all.get(key);
			
			// Relies on every type-0 marker being a MarkerUserPoint for the cast below.
			if (marker.getMarkerType() != 0) {
				continue;
			} else {
				userPntMarker = (MarkerUserPoint)marker;
			}

			if(userPntMarker.userPoint != null && userPntMarker.userPoint.user_point.toString() != null && userPntMarker.userPoint.user_point.toString().equals(pnt.user_point.toString())){
				return userPntMarker;
			}
		}
		
		iterator = temps.keySet().iterator();
		while(iterator.hasNext()){
			key = iterator.next();
			marker = temps.get(key);
			if(marker.getMarkerType() == 0){
				userPntMarker = (MarkerUserPoint)marker;
				if(userPntMarker.userPoint != null && userPntMarker.userPoint.user_point.toString() != null && userPntMarker.userPoint.user_point.toString().equals(pnt.user_point.toString())){
					return userPntMarker;
				}
			}
		}
		
		
		return null;
	}
	
	/**
	 * 查找指定的覆盖物
	 * @param pnt
	 * @return
	 */
	private MarkerMapEvent findEventPointMarker(EventPoint pnt,boolean isExisted){
		// isExisted selects the map to search: true searches all and false searches temps; the
		// match compares pid with ==.
		MMarker marker = null;
		MarkerMapEvent eventMarker = null;
		Integer key;
		Set<Integer> keySet;
		Iterator<Integer> iterator;
		
		if(isExisted){
			keySet = all.keySet();
			for(Integer i : keySet){				
				marker = all.get(i);
				if(marker.getMarkerType() == 1){
					eventMarker = (MarkerMapEvent)marker;
					if(eventMarker.mapEventPoint != null && eventMarker.mapEventPoint.pid == pnt.pid){
						return eventMarker;
					}
				}
			}
		} else {
			keySet = temps.keySet();
			iterator = keySet.iterator();
			while(iterator.hasNext()){
				key = iterator.next();
				marker = temps.get(key);
				if(marker.getMarkerType() == 1){
					eventMarker = (MarkerMapEvent)marker;

					if(eventMarker.mapEventPoint != null && eventMarker.mapEventPoint.pid == pnt.pid){
						return eventMarker;
					}
				}
			}
		}
		

		return null;
	}
	
	@Override
    public boolean removeAll(){

        // Clears the base overlay and all only; temps and overlayOnMap keep their entries, so
        // held-back markers can return on the next zoom change.
        super.removeAll();
        
        all.clear();
        
        mapFragment.refresh();
        
        // Always returns false, whatever the base call reported.
        return false;
    }
	
	/**
	 * 更新VmsBoard覆盖物的标
	 * @param isShowVmsMarker
	 */
	public void updateVmsMarkerVisibleByLevel(boolean isShowVmsMarker) {
		float zoomlevel = mapFragment.getMapStatus().zoom;
		// Runs only when the whole-number zoom changes; 16.2 and then 16.8 both truncate to 16, so
		// the second call does nothing.
		if(lastVmsZoomLevelValue != (int)zoomlevel) {
			
			try {
				// At 16 or more, and with the flag set, the stored boards are replayed (a null
				// list returns early); otherwise every shown board is removed, while held-back
				// ones stay in temps.
				if(mapFragment.getMapStatus().zoom >= rectTrafficMarkerVisibleLevel && isShowVmsMarker) {
					addVmsBoardOverlay(mBoardLists);
				} else {
					removeAllItemByType(6);
				}
				
				if (mapFragment.getMapStatus().zoom < rectTrafficMarkerVisibleLevel) {
					// Below 16, shown road-condition markers are removed outright, not moved to
					// temps.
					removeAllItemByType(3);
				}
				
			}catch(Exception exc) {
			}
			
			// The level is recorded even when the try block failed, so a failed pass is not
			// retried at the same level.
			lastVmsZoomLevelValue = (int)zoomlevel;
		}
	}
	
	/**
	 * 更新地图事件，路况和习惯性地点上用户的图标Icon大小
	 * 
	 */
	public void updateMarkerSizeByLevel(){
		
		float zoomlevel = mapFragment.getMapStatus().zoom;
		// Gated by the whole-number zoom like the message-board update. A first pass over all
		// resizes or holds back markers, and a second pass over temps brings back the ones that
		// are now visible.
		if(lastZoomLevelValue != (int)zoomlevel){
			Log.d("Marker","########## update marker size by level " + zoomlevel);
			try {
				Set<Integer> keySet = all.keySet();
				Iterator<Integer> iterator = keySet.iterator();
				MMarker marker;
				Integer key;

				while(iterator.hasNext()){

					key = iterator.next();
					marker = all.get(key);
					switch(marker.getMarkerType()){
					//用户所在的点
					case 0:
						MarkerUserPoint markerUserPoint = (MarkerUserPoint)marker;
						UserPoint userPoint = markerUserPoint.userPoint;

						// At 9 or more the icon is rebuilt from the user's mood and type, so its
						// size follows the zoom.
						if(zoomlevel >= userMarkerVisibleLevel){

							marker.setMarker(
									MapUtils.zoomUserIcon(mapFragment, 
											       CarUtils.getCarPic(mapFragment.getActivity(),userPoint.user_points_mood), 
											       userPoint.user_points_mood,
											       userPoint.user_type));
							if(!overlayOnMap.contains(marker)){
								// Only logs; the marker is updated whether or not it is in
								// overlayOnMap.
								Log.d("Marker","unable update marker " + marker.getMarkerType() + "  " + marker.getMarkerId());
							}
							this.updateItem(marker);
						} else {

							temps.put(marker.hashCode(), marker);
							if(marker != null){
								if(all.containsKey(marker.hashCode())){
									super.removeItem(marker);
									overlayOnMap.remove(marker);
									all.remove(marker.hashCode(), marker);
								}
							}
						}

						break;
					//地图事件
					case 1:
						MarkerMapEvent markerMapEvent = (MarkerMapEvent)marker;
						EventPoint event = markerMapEvent.mapEventPoint;

						// Events follow MapUtils' per-type zoom rule: visible ones get a rescaled
						// icon, the rest are moved to temps.
						if (MapUtils.isEventDrawableVisiable(mapFragment.getActivity(), mapFragment.getMapStatus().zoom, event.eventType)) {
							marker.setMarker(MapUtils.zoomEventIcon(mapFragment, event));
							this.updateItem(marker);
						} else {
							temps.put(marker.hashCode(), marker);
							if(marker != null){
								if(all.containsKey(marker.hashCode())){
									super.removeItem(marker);
									overlayOnMap.remove(marker);
									all.remove(marker.hashCode(), marker);
								}
							}
						}

						break;
					//路段情况
					case 3:						
						MarkerRoutecondition routecondition = (MarkerRoutecondition)marker;

						// Road-condition markers keep their icon; at 16 or below they are only
						// moved to temps.
						if (!(zoomlevel > rectTrafficMarkerVisibleLevel)) {
							temps.put(marker.hashCode(), marker);
							if(marker != null){
								if(all.containsKey(marker.hashCode())){
									super.removeItem(marker);
									overlayOnMap.remove(marker);
									all.remove(marker.hashCode(), marker);
								}
							}
						}

						break;
					default:
						break;
					}
				}
				
				// A marker held back in the first pass can be promoted here only if the same zoom
				// now allows it, which the opposite tests rule out.
				Set<Integer> tempKeySet = temps.keySet();
				Iterator<Integer> tempIterator = tempKeySet.iterator();
				// Promoted keys are collected and removed from temps after the scan.
				ArrayList<Integer> removeKeys = new ArrayList<Integer>();
				while(tempIterator.hasNext()){

					key = tempIterator.next();
					marker = temps.get(key);
					if(marker == null)
						continue;
					switch(marker.getMarkerType()){
					//用户所在的点
					case 0:
						MarkerUserPoint markerUserPoint = (MarkerUserPoint)marker;
						UserPoint userPoint = markerUserPoint.userPoint;

						if(zoomlevel >= userMarkerVisibleLevel){

							if(!all.containsKey(marker.hashCode())){
								all.put(marker.hashCode(), marker);
								// The icon is rebuilt before the marker is re-added, so it appears
								// at the size for the current zoom.
								marker.setMarker(
										MapUtils.zoomUserIcon(mapFragment, 
												       CarUtils.getCarPic(mapFragment.getActivity(),userPoint.user_points_mood), 
												       userPoint.user_points_mood,
												       userPoint.user_type));
								super.addItem(marker);
								overlayOnMap.add(marker);
								removeKeys.add(key);
							}
						} 
						break;
					
					//地图事件
					case 1:
						MarkerMapEvent markerMapEvent = (MarkerMapEvent)marker;
						EventPoint event = markerMapEvent.mapEventPoint;

                        if (MapUtils.isEventDrawableVisiable(mapFragment.getActivity(), mapFragment.getMapStatus().zoom, event.eventType)) {
                        	
                            if(!all.containsKey(marker.hashCode())){
                                all.put(marker.hashCode(), marker);
                                marker.setMarker(MapUtils.zoomEventIcon(mapFragment, event));
                                super.addItem(marker);
                                overlayOnMap.add(marker);
                                removeKeys.add(key);
                            }								
                        }

						break;
					//路段情况
					case 3:						
						
						// Road conditions return strictly above 16, matching the add method.
						if(zoomlevel > rectTrafficMarkerVisibleLevel){		
							MarkerRoutecondition markerTraffic = (MarkerRoutecondition)marker;
							if(!all.containsKey(marker.hashCode())){
								all.put(markerTraffic.hashCode(), marker);
								super.addItem(marker);
								overlayOnMap.add(marker);
								removeKeys.add(key);
							}
						} 

						break;
					default:
						break;
					}
				}
				
				for(int i = 0; i < removeKeys.size(); ++i) {
					temps.remove(removeKeys.get(i));
				}
				
			} catch(Exception e) {
			}
			
			lastZoomLevelValue = (int)zoomlevel;
			
			mapFragment.refresh();
		
			Log.d("Marker","update marker size by level  end " + Process.myTid());
		}
		
	}
    
    /**
     * 删除指定的覆盖物
     */
    @Override
	public boolean removeItem(OverlayItem marker) {
		
		// Acts only on markers in all: it returns false for null or held-back markers, and returns
		// true even if the base removal threw.
		if(marker != null){
			if(all.containsKey(marker.hashCode())){
				try {
                    super.removeItem(marker);
                    overlayOnMap.remove(marker);
                    all.remove(marker.hashCode(), marker);
				} catch(Exception exc) {
				}
				
				// Redraws once per removed marker, so batch callers redraw many times.
				mapFragment.refresh();
				return true;
			}
		}
		
		return false;
	}
    
    /**
     * Removes every shown marker of the given type through removeItem; markers of that type in
     * temps are left alone.
     */
    public void removeAllItemByType(int markerType) {
		Set<Integer> keySet = all.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		MMarker marker;
		Integer key;
		//从覆盖物集合中删除
		while(iterator.hasNext()){
			key = iterator.next();
			marker = all.get(key);
			if(marker.getMarkerType() == markerType){
				removeItem(marker);
			}
		}
    }
    
	public void removeItemLists(List<MMarker> markerLists) {
		// Each entry goes through removeItem, so only shown markers are removed.
		for (int i=0;i<markerLists.size();i++) {
			removeItem(markerLists.get(i));
		}
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){
		// Map taps outside any item are not consumed here.
		return false;
	}

	@Override
	protected boolean onTap(int i) {

		boolean isClicked = false;
		
		// i indexes the base overlay; the click goes to the marker stored in all under that item's
		// hash code, and only if it is clickable.
		if (i >= 0 && i<=all.size() && getItem(i) != null && all.get(getItem(i).hashCode()) != null 
				&& all.get(getItem(i).hashCode()).isClickable()) {
			  
	            if (mapFragment.getOverlayManager().getOnOverlayItemClickListener() != null){
	            	mapFragment.getOverlayManager().getOnOverlayItemClickListener().onOverlayItemClick(all.get(getItem(i).hashCode()));
	            }
	            // Reports the tap as handled for a clickable marker even when no listener is set.
	            isClicked = true;
		}
		return isClicked;
	}
	
}
