/*
 * Constant action strings which, per their own comments, ask a camera service to open or close and
 * report whether opening or closing succeeded or failed; the class has no behavior.
 */
package com.velnovex.push;

public class CameraReceiveUtils {

	/**
	 * 切摄头服务，用于通知去开启，还是去关闭摄像头，对应
	 * @see {@link CAMERA_OPEN_SUCCESS},{@link CAMERA_OPEN_FAILED}
	 */
	public static final String CAMERA_OPEN_TAG = "cn.velnovex.edog.Open";
	/**
	 * 关闭摄像头成功
	 */
	public static final String CAMERA_STOP_SUCCESS = "cn.velnovex.edog.StopSuccess";
	/**
	 * 关闭摄像头失败
	 */
	public static final String CAMERA_STOP_FAILED = "cn.velnovex.edog.StopFailed";
	/**
	 * 开启摄像头成功
	 */
	public static final String CAMERA_OPEN_SUCCESS = "cn.velnovex.edog.OpenSuccess";
	/**
	 * 开启摄像头失败
	 */
	public static final String CAMERA_OPEN_FAILED = "cn.velnovex.edog.OpenFailed";
}
