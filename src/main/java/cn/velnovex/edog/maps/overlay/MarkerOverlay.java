/*
 * Wraps a MarkerOptions in a final field and adds nothing else.
 */
package cn.velnovex.edog.maps.overlay;

import com.norveren.android.maps.model.MarkerOptions;

/** A marker on the old map (MapFragment), as its options describe it. */
public class MarkerOverlay {

	public final MarkerOptions options;

	public MarkerOverlay(MarkerOptions options) {
		this.options = options;
	}
}
