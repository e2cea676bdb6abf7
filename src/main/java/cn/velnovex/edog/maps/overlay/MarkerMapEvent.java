/*
 * Ties a map marker to an EventPoint, always with kind EVENT. It can refresh the marker's icon and
 * position when a newer event point arrives.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;

public class MarkerMapEvent extends MMarker {

	public EventPoint mapEventPoint;

	/**
	 * No Marker is created here, so marker stays null and updateByEventPoint only stores the new
	 * point.
	 */
	public MarkerMapEvent(EventPoint mapEventPoint) {
		super();
		super.setMarkerType(MarkerType.EVENT);
		this.mapEventPoint = mapEventPoint;
	}

	public MarkerMapEvent(CTBMapFragment mapFragment,
						  Marker marker, EventPoint mapEventPoint) {
		super(marker, MarkerType.EVENT);
		this.mapEventPoint = mapEventPoint;
	}

	public MarkerMapEvent(CTBMapFragment mapFragment,
						  MarkerOptions markerOptions,
						  EventPoint mapEventPoint) {

		super(mapFragment.getCTBMap(), markerOptions, MarkerType.EVENT);
		this.mapEventPoint = mapEventPoint;
	}

	/**
	 * 用新的事件点刷新标注的图标和位置
	 *
	 * @param mapFragment
	 * @param newEventPoint
	 */
	public void updateByEventPoint(CTBMapFragment mapFragment,
								   EventPoint newEventPoint) {
		// The new point is stored even when it or marker is null, so later reads of mapEventPoint
		// always see the latest value.
		mapEventPoint = newEventPoint;
		if (marker != null && mapEventPoint != null) {
			// The icon is rebuilt through MapUtils.zoomEventIconA from the fragment and the new
			// point before the marker is moved.
			marker.setIcon(MapUtils.zoomEventIconA(mapFragment, newEventPoint));
			marker.setPosition(mapEventPoint.getMapPoint(), false, false);

		}
	}

}
