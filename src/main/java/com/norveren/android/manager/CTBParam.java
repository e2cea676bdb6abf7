/*
 * Holds package-private settings with fixed starting values for device identity, map centre and
 * scale, gestures and map type, plus a public long hmi. It has no behaviour of its own.
 */
package com.norveren.android.manager;

public class CTBParam {
	String strAppVer = "Android_cydelor.0.0";
	String strImeiOrMac = "000000000000000";
	String strImsiOrMD5 = "00000000000000000000";
	String strDeviceName = "samsung";

	String strDeviceType= "GT-I9100";

	float baseX = 116.4676f;
	float baseY = 39.9613f;
	int curScale = 12;
	int rotateAngle = 0;
	int pspAngle = 9;
	boolean isMyLocationVisible = true;

	boolean scrollGesture;
	boolean tiltGesture = true;
	boolean rotateGesture = true;
	boolean zoomGesture = true;

	boolean respondEncript = true;

	int mapType = 1;

	boolean autoDownloadData = true;

	public long hmi;

}
