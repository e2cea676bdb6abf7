/*
 * Parking record stored as JSON under "parking_info" and read back with Gson by both parking
 * classes. Fields left unset default to zero, so a position of (0, 0) means none.
 */
package com.norveren.app.parking;

import com.norveren.android.maps.model.LatLng;

/**
 * 停车记录
 * */
public class ParkingRecord {

	public double parkingLng;//停车地点的坐标
	public double parkingLat;
	public String parkingAddress;
	public int parkingRecordTime;
	public int parkingHour;
	public int parkingMinute;
	public String parkingPicturePath;//图片
	public String parkingVoicePath;//语音
	public String parkingDescription;//说明文字

	public int parkingHourPosition;
	public int parkingMinutePosition;

	public long parkingStartTime;

	public ParkingRecord() {

	}

	/**
	 * A new LatLng is built on each call, with latitude first.
	 */
	public LatLng getParkingPosition() {
		return new LatLng(parkingLat, parkingLng);
	}

	@Override
	public String toString() {
		// The record time, the hour and minute positions and the start time are not included in
		// this output.
		StringBuilder sb = new StringBuilder();
		sb.append("ParkingRecord").append("[");
		sb.append("parkingLng=").append(parkingLng);
		sb.append(",parkingLat=").append(parkingLat);
		sb.append(",parkingAddress=").append(parkingAddress);
		sb.append(",parkingHour=").append(parkingHour);
		sb.append(",parkingMinute=").append(parkingMinute);
		sb.append(",parkingPicturePath=").append(parkingPicturePath);
		sb.append(",parkingVoicePath=").append(parkingVoicePath);
		sb.append(",parkingDescription=").append(parkingDescription);
		sb.append("]");
		return sb.toString();
	}
}
