/*
 * Attaches a CTBBoardInfo board to a marker of kind VMSBOARD. It either wraps an existing marker
 * or adds one to the fragment's map from options.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.CTBMapFragment;

import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.navi.CTBBoardInfo;

public class MarkerVmsBoard extends MMarker {

	public CTBBoardInfo vmsBoard ;
	
	public MarkerVmsBoard(CTBMapFragment mapFragment, Marker marker,
			CTBBoardInfo vmsBoard) {
		super(marker, MarkerType.VMSBOARD);
		this.vmsBoard = vmsBoard;
	}
	
	public MarkerVmsBoard(CTBMapFragment mapfragment,MarkerOptions markerOptions,CTBBoardInfo vmsBoard) {
		// The board marker is added to the fragment's CTBMap; options without an icon get a
		// transparent image first.
		super(mapfragment.getCTBMap(),markerOptions, MarkerType.VMSBOARD);
		this.vmsBoard = vmsBoard;
	}



}
