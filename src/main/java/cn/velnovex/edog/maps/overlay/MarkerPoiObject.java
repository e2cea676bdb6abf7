/*
 * Attaches a PoiObject to a marker of kind POI. It wraps either an existing marker or one newly
 * added to the fragment's map from options.
 */
package cn.velnovex.edog.maps.overlay;

import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;

public class MarkerPoiObject extends MMarker {

	public PoiObject poiObject;

	public MarkerPoiObject(CTBMapFragment mapFragment, Marker marker,
                           PoiObject poiObject) {
		super(marker, MarkerType.POI);
		this.poiObject = poiObject;
	}

	public MarkerPoiObject(CTBMapFragment mapFragment,
                           MarkerOptions markerOptions, PoiObject poiObject) {

		// Adds the marker to the fragment's CTBMap; an icon-less option set gets a transparent
		// image.
		super(mapFragment.getCTBMap(), markerOptions, MarkerType.POI);
		this.poiObject = poiObject;
	}

}
