/*
 * SearchCallback bound to PoiDetailActivity with an empty keyword for its toast and extra.
 */
package cn.velnovex.edog.function.map.other;

/** A search from the place screen with no keyword to name: the app's result screen lists what it found. */
class PoiCallbackImpl extends SearchCallback {
	PoiCallbackImpl(PoiDetailActivity activity) {
		super(activity, "");
	}
}
