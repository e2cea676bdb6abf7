/** Stand-in for the sydedex map SDK's (obfuscated) map layer, which MapActivity releases when it ends: there are no layers here. */
package com.sydedex.mapapi;

class bl {
	void a() {
	}

	void a_() {
	}
}
