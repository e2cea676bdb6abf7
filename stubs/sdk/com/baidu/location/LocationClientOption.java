/** Stand-in for the Baidu location SDK's LocationClientOption: the options LocationClient reads
 * (GPS on/off, scan span in ms; coordinate type, address type and product name are kept). */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	String coorType = "gcj02";
	String addrType = "";
	String prodName = "";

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
}
