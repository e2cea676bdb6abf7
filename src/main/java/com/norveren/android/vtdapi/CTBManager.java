/*
 * A static bridge into the native engine, covering setup through Init or InitInternal, location
 * updates, shutdown through Done, and lookups of administrative regions by code. Every method is
 * native, so this class only declares the Java entry points.
 */
package com.norveren.android.vtdapi;

public class CTBManager
{	
	
	/************************************************************
	 * 功能:引擎初始化
	 * Note: 
	 * 引擎初始化完毕后，再通过调用 GetAdminList() 可以获得已下载的数据列表； 
	 * 这里一定要注意参数的有效性。
	 * key及secret 由车拓邦分配
	 * apPathName为app的路径和名 如: mnt/sdcard/CTB/APP_PK*
	 * szDataPath如：mnt/sdcard/CTB/data1 或类似
	 * **********************************************************/
	public native static int Init(String key,String secret,String apPathName,String szDataPath);
	public native static int InitInternal(String key,String szAppPath, String szDataPath,String appID);
	/**
	 * Each fix arrives as separate primitives with lon before lat. Swapping them still compiles
	 * but describes a different point.
	 */
	public native static void OnLocationChanged(double lon,double lat,double altitude,float speed,float angle,float radius,long time,boolean myside);
	public native static void Done();
	public native static int[] GetAdminList();
	public native static String GetAdminName(int adminCode);
	public native static double[] GetAdminRect(int adminCode);
	public native static void SetVTDUrl(String url);
	public native static void SetQTIUrl(String url);
}
