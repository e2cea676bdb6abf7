/** Stand-in for the sydedex map SDK's (obfuscated) overlay tap listener: a(snippet) is told which item was tapped. */
package com.sydedex.mapapi;

public interface w {
	boolean a(String snippet);
}
