/*
 * Groups start-up defaults for the SDK: request identity strings, initial map centre, zoom,
 * rotation and road-display level, gesture switches, encryption, map type and auto-download flags.
 * It also holds a long handle named hmi. Every field but hmi has no access modifier, so only
 * classes in this package can read or change them.
 */
package com.norveren.android.CTBSDKManager;

public class CTBParam
{
    //*****java中定义的变量***************************
    //*****此部分变量与NDK层中定义的基本属性一致*****
    //URL中的基本信息
    String strAppVer = "Android_cydelor.0.0";
    String strImeiOrMac = "350000000000000"; 
    String strImsiOrMD5 = "89860000000000000000"; 
    String strDeviceName = "samsung"; 
    String strDeviceType = "GT-I9100"; 
    
    //基础GIS数据，地图中心点，缩放级别等
    float baseX = (float) 116.4676; 
    float baseY = (float)39.9613;                  //中心经度纬度，缩放级别
    int curScale = 12;                         //地图的zoom级别
    int rotateAngle = 0;						//地图旋转角度
    int pspAngle = 9;                       //用于判断地图种的道路的显示级别,地图缩放范围在此级别显示的道路
    
    //地图操作开关
    boolean scrollGesture;                    //是否能拖动地图。
    
    boolean isMyLocationVisible = true;		//是否中心定位
    
    boolean tiltGesture = true;					//倾斜手势
    boolean rotateGesture = true;				//旋转手势
    boolean zoomGesture = true;					//缩放手势
    
    //基础配置信息
    boolean respondEncript=true;            //请求和响应是否加密,TRUE表示加密、反之不加密(调试用)
    int mapType = 1;                            //1表示在线地图，2表示离线地图
    boolean autoDownloadData = true;		//自动下载数据，只有本地无数据或者数据过期才下载，为true时strImeiOrMac才有效
    
    //碰撞标记点数据
    public long hmi = 0;							    //碰撞标记点集合控制对象
    
 }
