/*
 * Attaches a UserPoint to a marker of kind USER. It either wraps an existing marker or holds the
 * point before any marker exists.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.UserPoint;

import com.norveren.android.maps.model.Marker;

public class MarkerUserPoint extends MMarker {

	public UserPoint userPoint;
	
	public MarkerUserPoint(CTBMapFragment mapFragment, Marker marker,
			UserPoint userPoint) {
		super(marker, MarkerType.USER);
		this.userPoint = userPoint;
	}
	
	/**
	 * No marker is created here, so marker stays null until setMarker is called.
	 */
	public MarkerUserPoint(UserPoint userPoint) {
		super();
		super.setMarkerType(MarkerType.USER);
		this.userPoint = userPoint;
	}

}
