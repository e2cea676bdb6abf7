/**
 * Stand-in for the sydedex map SDK's MapView (obfuscated members): a View that joins its
 * MapActivity, keeps its controller (zoom, centre) and its overlays, and draws no map.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** The renderer's frame and its bitmap, which MapActivity frees: none here. */
	Object c;
	Bitmap d;
	private final ae controller = new ae();
	private final List<Object> overlays = new ArrayList<Object>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof MapActivity) {
			((MapActivity) context).a(this, context, null, null);
		}
	}

	/** Starts the engine with the API key: there is no engine. */
	final void a(Context context, String apiKey, String secureKey) {
	}

	/** Shows the built-in zoom controls: none are drawn. */
	public void i() {
	}

	public ae e() {
		return controller;
	}

	/** Turns on the traffic layer for all maps: there is none. */
	public static void k() {
	}

	/** The overlays drawn over the map, in order. */
	public List<Object> f() {
		return overlays;
	}

	/** Frees the map when its screen ends. */
	final void m() {
		overlays.clear();
	}
}
