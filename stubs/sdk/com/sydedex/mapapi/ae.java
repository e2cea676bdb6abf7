/** Stand-in for the sydedex map SDK's (obfuscated) map controller: it keeps the zoom level and the centre it is given. */
package com.sydedex.mapapi;

public class ae {
	int zoom;
	n center;

	/** Sets the zoom level. */
	public void a(int zoom) {
		this.zoom = zoom;
	}

	/** Moves the map's centre to the point. */
	public void b(n point) {
		this.center = point;
	}
}
