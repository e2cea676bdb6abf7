/** Stand-in for the sydedex map SDK's (obfuscated) engine switch, which MapActivity turns on and off with its screen. */
package com.sydedex.mapapi;

final class q {
	static boolean running;

	private q() {
	}

	static void a(boolean on) {
		running = on;
	}
}
