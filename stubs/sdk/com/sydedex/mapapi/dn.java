/**
 * Stand-in for the sydedex map SDK's (obfuscated) map thread handle that MapActivity pauses (a) and
 * resumes (b) and whose layers (f, g) it releases; there is no map thread here.
 */
package com.sydedex.mapapi;

class dn {
	dn b;
	dn e_2;
	bl[] f = new bl[0];
	bl g;

	void a() {
	}

	void b() {
	}
}
