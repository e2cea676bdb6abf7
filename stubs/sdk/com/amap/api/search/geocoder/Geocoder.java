/** Stand-in for AMap's old search SDK Geocoder: the old map holds one; nothing asks it. */
package com.amap.api.search.geocoder;

import android.content.Context;

public class Geocoder {

	public Geocoder(Context context) {
	}
}
