/*
 * Holds app-wide map settings as static fields shared across the program. It keeps directory
 * strings, a voice type and car distances, which stay at defaults here, along with fixed
 * display-mode and distance constants. It also has a scale ladder, overlay tags, colour tables,
 * nine fixed points and a set of camera ids.
 */
package cn.velnovex.edog.maps.commons;

import com.norveren.android.maps.model.LatLng;

import java.util.HashSet;
import java.util.Set;

public class MapConfigs {
	public static String strCTBMapDir;
	public static String strTrafficIndex;
	public static int NAVI_PLAY_VOICE_TYPE;
	public static String OffLineMapDir;
	public static final int MAP_DISPLAY_MODE_NORMAL = 0x111;
	public static final int MAP_DISPLAY_MODE_NORTH = 0x112;
	public static final int MAP_DISPLAY_MODE_CAR = 0x113;
	
	public static final int MAX_CONDITION_PREVIEW_DISTANCE = 50 * 1000;

	/**
	 * Seventeen entries, sorted ascending from 20 to 2000000.
	 */
	public static final int[] SCALES = { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000 , 2000000};
	
    public static int carDistance;
    public static int carDistanceForbidu =0;

    //用户报点覆盖物tag
    public final static String usersPointsOverlays = "usersOverlays";
    public final static String eventPointsOverlays = "eventOverlays";
	//路况颜色
	public static int[][] routeConditionColors = {
		{0,0,0,0},
		{255,0x86, 0x33, 0xF6}, 
		{255,0xFF, 0x77, 0x00},
		{255,0xFF, 0x1E, 0x1E},
		{255,0x86, 0x00, 0x00},
	};
	
	/**
	 * Each colour entry holds four ints. routeConditionColors begins with an all-zero row, so its
	 * rows sit one index later than those of these four-row tables.
	 */
	public static int[][] restRouteInfoColors = {		
		{255,0x86, 0x33, 0xF6}, 
		{255,0x4B, 0xBE, 0x73},
		{255,0xFF, 0x77, 0x00},
		{255,0xFF, 0x1E, 0x1E},		
	};
	//彩虹详情页图标路况
	public static int[][] rainbowDeepRouteInfoColors = {		
		{255,0x68, 0x4B, 0x9C},
		{255,0x2F, 0x97, 0x23},
		{255,0xEC, 0x80, 0x0B},
		{255,0xE4, 0x20, 0x16},	
	};
	//彩虹小tab图标路况
	public static int[][] rainbowLightRouteInfoColors = {	
		{255,0xa2, 0x82, 0xd8},
		{255,0x7a, 0xdc, 0x66},
		{255,0xff, 0xba, 0x50},
		{255,0xff, 0x80, 0x76},	
		};
		//彩虹主界面图标路况
	public static int[][] rainbowNormalRouteInfoColors = {	
		{255,0x87, 0x68, 0xbc},
		{255,0x5d, 0xc0, 0x4c},
		{255,0xff, 0x9b, 0x2f},
		{255,0xf2, 0x5d, 0x57},		
		};
	
	//公司位置Icon定制
	public static int[] companyColor = {255,255, 255, 255};
	
	/**
	 * Nine LatLng points built once when the class loads.
	 */
	public static LatLng[] companyPoints = {
			new LatLng(39.955225,116.473134),
			new LatLng(39.95563,116.472941),
			new LatLng(39.955673,116.472842),
			new LatLng(39.955702,116.472735),
			new LatLng(39.956053,116.472914),
			new LatLng(39.956152,116.472963),
			new LatLng(39.956773,116.473049),
			new LatLng(39.956713,116.473995),
			new LatLng(39.957057,116.473998)
	};
	
	//正在连接中显示的摄像头标识的id

	public static Set<Integer> cameras = new HashSet<Integer>();
}
