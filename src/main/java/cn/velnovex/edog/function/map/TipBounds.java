/*
 * Plain mutable record of eight int fields that callers fill in; the constructor stores nothing.
 */
package cn.velnovex.edog.function.map;

/** Where a control of the map screen sits and how big its guide tip is, for placing the tip. */
class TipBounds {
	int screenX, screenY, left, top, right, bottom, width, height;

	TipBounds(HomeActivity activity) {
	}
}
