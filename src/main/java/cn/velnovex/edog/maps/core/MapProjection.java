/*
 * Holds the Projection passed in, fixed for the wrapper's lifetime.
 */
package cn.velnovex.edog.maps.core;

import com.baidu.mapapi.map.Projection;

/** The old map's projection between screen and map points, over the map view's Projection. */
public class MapProjection {

	private final Projection projection;

	public MapProjection(Projection projection) {
		this.projection = projection;
	}
}
