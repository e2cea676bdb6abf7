/** Stand-in for the sydedex map SDK's (obfuscated) geo point: longitude and latitude in 1e-6 degrees. */
package com.sydedex.mapapi;

public class n {
	final int lonE6;
	final int latE6;

	public n(int lonE6, int latE6) {
		this.lonE6 = lonE6;
		this.latE6 = latE6;
	}
}
