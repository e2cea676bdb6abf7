/** Stand-in for the Baidu location SDK's BDLocation: one position fix (coordinates, speed in km/h,
 * direction, accuracy radius, type, address), as LocationClient delivers it. */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private double altitude = Double.MIN_VALUE;
	private float speed;
	private float direction = -1;
	private float radius;
	private int locType;
	private String time;
	private String city;
	private String addrStr;

	private int satellites;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/** km/h */
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public float getRadius() {
		return radius;
	}

	public boolean hasRadius() {
		return radius > 0;
	}

	/** The direction, as getDirection. */
	public float getDerect() {
		return direction;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** The satellites of a GPS fix (0 when unknown). */
	public int getSatelliteNumber() {
		return satellites;
	}

	public void setSatelliteNumber(int satellites) {
		this.satellites = satellites;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** Stand-in hook: LocationClient fills the address of a fix when its option asks for one. */
	void setAddress(String city, String addrStr) {
		this.city = city;
		this.addrStr = addrStr;
	}

}
