/*
 * SearchCompleteCallback bound to the point picker with an empty keyword for its not-found toast.
 */
package cn.velnovex.edog.function.map.other;

/** A search of the point picker with no keyword to name: its places are listed. */
class PoiSearchCallback extends SearchCompleteCallback {
	PoiSearchCallback(AddPointActivity activity) {
		super(activity, "");
	}
}
