/*
 * Declares two static native methods: one returns an RTT, and the other is named Release.
 */
package com.autonavi.rtt;

public class RTTFactory {

	public static native RTT sharedInstance();

	public static native void Release();

}
