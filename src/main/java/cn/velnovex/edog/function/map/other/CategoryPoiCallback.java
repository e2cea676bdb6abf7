/*
 * Reuses SearchCallback with an empty keyword, which also goes to the result screen as its keyword
 * extra.
 */
package cn.velnovex.edog.function.map.other;

/** A search of the category screen with no keyword to name: its places are listed. */
class CategoryPoiCallback extends SearchCallback {
	CategoryPoiCallback(PoiCategoryActivity activity) {
		super(activity, "");
	}
}
