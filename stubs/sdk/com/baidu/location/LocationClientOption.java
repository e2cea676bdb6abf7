/** Stand-in for the Baidu location SDK's LocationClientOption: the options LocationClient reads
 * (GPS on/off, scan span in ms; coordinate type, address type and product name are kept). */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	String coorType = "gcj02";
	String addrType = "";
	String prodName = "";
	boolean disableCache;
	int poiNumber;
	float poiDistance;
	boolean poiExtraInfo;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** The POI fields (cache, number, distance, extra info) of a fix are kept; no POIs come. */
	public void disableCache(boolean disable) {
		this.disableCache = disable;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}
}
