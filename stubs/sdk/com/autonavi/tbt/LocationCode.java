/** Stand-in for the AutoNavi TBT engine's location code of a route segment (the traffic
 * network's road code). */
package com.autonavi.tbt;

public class LocationCode {

	public int m_Code;
}
