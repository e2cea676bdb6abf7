/*
 * Immutable wrapper of one search hit's PoiItem, read back through getPoi.
 */
package cn.velnovex.edog.model;

import com.amap.mapapi.core.PoiItem;

/** One place a search found. */
public class PoiResult {
	private final PoiItem poi;

	public PoiResult(PoiItem poi) {
		this.poi = poi;
	}

	public PoiItem getPoi() {
		return poi;
	}
}
