/*
 * Callback for place searches, returning the found items with a page count or signalling failure.
 */
package cn.velnovex.edog.callback;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/** The places a search found (page 0 first), or that it failed (no network). */
public interface PoiCallback {
	void onPoiFound(List<PoiItem> pois, int pageCount);

	void onPoiFailed();
}
