/*
 * Attaches a parking item to a marker of kind PARKING. It either wraps an existing marker or adds
 * a new one to the fragment's map from options.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.CTBMapFragment;

import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.velnovex.net.protocal.model.parking.ParkingInfo;

public class MarkerParkingObject extends MMarker {

	public ParkingInfo.ParkingItem parkingItem;

	public MarkerParkingObject(CTBMapFragment mapFragment,
							   Marker marker, ParkingInfo.ParkingItem parkingItem) {
		super(marker, MarkerType.PARKING);
		this.parkingItem = parkingItem;
	}

	public MarkerParkingObject(CTBMapFragment mapFragment,
							   MarkerOptions markerOptions, ParkingInfo.ParkingItem parkingItem) {

		// Through MMarker, options without an icon get a transparent image before the marker is
		// added.
		super(mapFragment.getCTBMap(), markerOptions, MarkerType.PARKING);
		this.parkingItem = parkingItem;
	}
}
