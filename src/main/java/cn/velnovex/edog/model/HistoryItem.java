/*
 * Immutable wrapper around one routed-to PoiItem, read back through getPoi.
 */
package cn.velnovex.edog.model;

import com.amap.mapapi.core.PoiItem;

/** A destination a route was planned to. */
public class HistoryItem {
	private final PoiItem poi;

	public HistoryItem(PoiItem poi) {
		this.poi = poi;
	}

	public PoiItem getPoi() {
		return poi;
	}
}
