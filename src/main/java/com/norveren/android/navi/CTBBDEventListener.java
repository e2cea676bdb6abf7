/*
 * Callback contract for map event traffic: two methods request events, either by area with a
 * request id or by a clicked event, and two report returned event objects or a deleted event id.
 */
package com.norveren.android.navi;

import com.norveren.android.maps.model.BDEventClick;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.BDReqRange;

public interface CTBBDEventListener {
	
	public void requestMapEventByRange(BDReqRange bdReqRange, String requestId); 
	
	public void requestMapEventByEventClick(BDEventClick bdEventClick); 
	
	public void onBDLocEventObjsReturn(BDLocEventObjs obj);
	
	public void onBDLocEventObjsDel(String eventId);

}
