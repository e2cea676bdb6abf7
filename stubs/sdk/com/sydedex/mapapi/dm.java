/** Stand-in for the sydedex map SDK's (obfuscated) map manager that hands MapActivity its map thread (c); no one makes one here. */
package com.sydedex.mapapi;

class dm {
	dn c;
}
