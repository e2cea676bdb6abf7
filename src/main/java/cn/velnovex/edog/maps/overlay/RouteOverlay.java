/*
 * Draws a computed navigation route on a map overlay: start and end markers, a line coloured by
 * traffic status, optional facility and rest-stop markers, and live event points handed to the
 * fragment's points overlay. The public addMarkerLine builds all graphics on a new thread that
 * holds the RouteOverlay class lock, and removeFormMap takes the same lock, so a removal cannot
 * interleave with a draw. A generation counter, captured when a draw is requested and bumped on
 * removal, makes a draw that had not yet started do nothing. Markers live in the shared points
 * overlay, while route lines are graphics of this overlay, so removeFormMap clears both.
 */
package cn.velnovex.edog.maps.overlay;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.UserPoint;

import com.autonavi.rtt.EventPoint;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.TmcBarItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteOverlay extends GraphicsOverlay{
	/**
	 * Set by the drawing method and cleared by removeFormMap, so the getters return null before
	 * any route is drawn and after removal.
	 */
	private MMarker startPoint;
	private MMarker endPoint;			
	private CTBMapFragment mapFragment;
	/**
	 * Shared by the start and end background markers and loaded from assets once; a failed load
	 * leaves it null, so the next call tries again.
	 */
	private BitmapDrawable bgDrawable;				/** 背景 */
	private BitmapDrawable startDrawable;
	private BitmapDrawable endDrawable;		
	private MMarker startBg;
	private MMarker endBg;	
	/**
	 * Holds only the most recently added rest marker, while userPointLists keeps every rest marker
	 * added.
	 */
	private MarkerUserPoint userPointMarker;
	private List<MMarker> userPointLists = new ArrayList<MMarker>();	
	private List<MMarker> facilityMarkerLists = new ArrayList<MMarker>();
	/**
	 * The filtered list from the last addEventPointMarker call, kept so that
	 * removeEventPointMarker removes exactly those points.
	 */
	private List<EventPoint> eventPointLists;
	/**
	 * Enables both facility markers and rest markers for the next draw; the worker thread sets it
	 * back to false once rest markers are placed, so it must be set again for each route.
	 */
	private boolean isAddUserPoint;
	/** Changed by removeFormMap so that a draw started for a removed route adds nothing. */
	private volatile int drawGeneration;
	

	/**
	 * Only stores the fragment, whose overlay manager, resources and refresh are used by every
	 * other method.
	 */
	public RouteOverlay(CTBMapFragment mapFragment,MapView mapView) {
		super(mapView);	
		this.mapFragment=mapFragment;				
	}
	
	public MMarker getStartPoint() {
		return startPoint;
	}
	
	public MMarker getDestPoint() {
		return endPoint;
	}

	/** 添加休息等待点的标记 */
	public void setAddUserPoint(boolean isAddUserPoint){
		this.isAddUserPoint = isAddUserPoint;
	}
	
		
	/**添加导航路线上实况点*/
	public void addEventPointMarker(EventPoint[] eventPoints){	
		// A null array changes nothing and keeps the previous list; only points whose haspic
		// equals 1 are kept, so an array with none of them shows an empty event layer.
		if(eventPoints!=null){
			ArrayList<EventPoint> eventPointLists=new ArrayList<EventPoint>();
			for(int i=0;i<eventPoints.length;i++){
				EventPoint eventPoint=eventPoints[i];
				if(eventPoint.haspic==1){
					// Each kept point is modified in place before it is passed on, so the caller's
					// array elements change too.
					eventPoint.eventDir=4;
					eventPointLists.add(eventPoint);
				}
			}
			this.eventPointLists=eventPointLists;
			mapFragment.getOverlayManager().getPointsOverlay().setMapEventVisible(true);
			mapFragment.getOverlayManager().getPointsOverlay().addEventPointOverlay(eventPointLists);
		}		
	}
	
	/**清除导航路径上News点*/
	public void removeEventPointMarker(){
		// Passes the list stored by the last add, so calling this before any add passes null.
		mapFragment.getOverlayManager().getPointsOverlay().removeEventPointOverlay(eventPointLists);
	}
	
	/** 气泡设施标记 ——休息等待点*/
	private void addUserPointMarker(LatLng latlng) {
		// Rest markers are only created when the local hour is 7 through 21; at other hours the
		// call adds nothing.
		int currentHour = new Date().getHours();
		if(currentHour > 6 && currentHour < 22){
			UserPoint testDatePoint = new UserPoint();
			testDatePoint.user_point = latlng;
			testDatePoint.user_points_mood = 1;		
			userPointMarker = new MarkerUserPoint(testDatePoint);
			userPointMarker.updateByUserPoint(mapFragment, testDatePoint);
			mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(userPointMarker);	
			mapFragment.refresh();
			// Added to the list after it is already on the map, so removeUserPointMarker can
			// remove every rest marker and not only the last one.
			userPointLists.add(userPointMarker);
		}
	}
	
	
	private void  addFacilityMarker(CTBNaviRoute routeInfo){
		// Each segment's facility value is a bit mask, and each set bit yields one marker.
		if(routeInfo!=null&&routeInfo.segments!=null){
			try{
				for(int i=0;i<routeInfo.segments.length;i++){
				   int facilityTmp=  routeInfo.segments[i].facility;
				   String str=Integer.toBinaryString(facilityTmp);
				   LatLng[] latlng= routeInfo.segments[i].getShapes(); 			
					// Bits are read from the last character, the lowest bit, to the first;
					// position is 1 for the lowest bit. For facility 5, "101": m=2 gives position
					// 1 at shape point 2, and m=0 gives position 3 at shape point 0.
					char[] charArray=Integer.toBinaryString(facilityTmp).toCharArray();
					for(int m=charArray.length-1;m>=0;m--){
						char charTmp=charArray[m];
						if(String.valueOf(charTmp).equalsIgnoreCase("1")){
							int position=charArray.length-m;
							// Only positions 1 to 9 are looked up, so bits above the ninth add
							// nothing.
							if(position>=1&&position<=9){
								int designNum = EventPointType.getFacilityByCode(position).code;
								int desIconResId = EventPointType.getFacilityByCode(position).desIconResId;
								int desStrResId = EventPointType.getFacilityByCode(position).desStrResId;
								
							    // The shape point is chosen by the character index m, not by
							    // position, so the segment needs at least as many shape points as
							    // the mask has binary digits.
							    LatLng tmpLatlng=latlng[m];							    
								MMarker facilityMarker=new MMarker(tmpLatlng, "", "", -1);								
								Drawable facilityDrawable=mapFragment.getResources().getDrawable(desIconResId);
								facilityMarker.setMarker(facilityDrawable);
								mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(facilityMarker);	
								mapFragment.refresh();
								facilityMarkerLists.add(facilityMarker);
							}
						}
					}					
				}					
			}catch(Exception e){
				
			}
		}		
	}
	
	public void removeUserPointMarker(){
		// Rest markers are removed only when one was added since the last removal, but facility
		// markers are removed on every call.
		if(userPointMarker!=null){
			mapFragment.getOverlayManager().getPointsOverlay().removeItem(userPointMarker);
			userPointMarker=null;
			mapFragment.getOverlayManager().getPointsOverlay().removeItemLists(userPointLists);
		}
		//气泡设施标记
		mapFragment.getOverlayManager().getPointsOverlay().removeItemLists(this.facilityMarkerLists);
	}	
	
	public void addMarkerLine(final LatLng[] points,final CTBNaviRoute routeInfo,final TmcBarItem[] tmcArray,final int allDistance) {
		// Captured on the calling thread; if removeFormMap runs before the worker takes the lock,
		// the numbers differ and the worker returns without drawing.
		final int generation = drawGeneration;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The lock is on the class, not the instance, so draws and removals on all
				// RouteOverlay objects run one at a time.
				synchronized (RouteOverlay.class) {							
					if(generation != drawGeneration){
						return;
					}
					// Adds the start and end markers only; with isDrawBg false, no full-route line
					// is drawn here.
					addMarkerLine(points,MapConfigs.routeConditionColors[1],false,true);					
					// Runs before the rest-marker scan below, which clears the same flag.
					if(isAddUserPoint){  //气泡设施标记
						addFacilityMarker(routeInfo);
					}
					// Under 50 km every segment is drawn in traffic colours; otherwise the whole
					// route gets one colour and only the first segments get traffic colours.
					if(allDistance<50000){
						if(routeInfo!=null&&routeInfo.segments!=null){
							int roadDistance = 0;
							int len = routeInfo.segments.length;
							for (int i = 0; i < len; i++) {
								LatLng[] pointsArray = routeInfo.segments[i]
										.getShapes();
								//休息监景点
								if(isAddUserPoint){
									// tmcArray is indexed by segment number, so it needs at least
									// as many entries as there are segments.
									roadDistance += tmcArray[i].m_Length;				
									// Fires at the first segment where the summed length passes
									// 3000. With len=10 and i=3, index=(3+10)/2=6, so one marker
									// goes at the last shape point of segment 6. Totals of exactly
									// 5000, 10000 or 20000, or 5000 and below, match no band.
									if(allDistance>5000&&allDistance<10000&&roadDistance>3000){
										int index=(i+len)/2;
										LatLng instLatLng3=routeInfo.segments[index].getShapes()[routeInfo.segments[index].getShapes().length-1];							
										addUserPointMarker(instLatLng3);
										// The flag is cleared even if the hour check in
										// addUserPointMarker skipped every marker.
										isAddUserPoint = false;
									}else if(allDistance>10000&&allDistance<20000&&roadDistance>3000){
										int index1=i+(len-i)/2;
										LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
										addUserPointMarker(instLatLng1);
										int index2=i+(len-i)*2/3;
										LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
										addUserPointMarker(instLatLng2);
										isAddUserPoint = false;
									}else if(allDistance>20000&&roadDistance>3000){
										int index1=i;
										LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
										addUserPointMarker(instLatLng1);
										int index2=i+(len-i)/3;
										LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
										addUserPointMarker(instLatLng2);
										int index3=i+(len-i)*3/4;
										LatLng instLatLng3=routeInfo.segments[index3].getShapes()[routeInfo.segments[index3].getShapes().length-1];
										addUserPointMarker(instLatLng3);
										isAddUserPoint = false;
									}
								}
								//休息监景点	
								//第三层
								Geometry geometry = new Geometry();
								geometry.setPolyLine(MapUtils.toGeoPointList(pointsArray));
								Symbol symbol = new Symbol();
								// One Symbol and one Color are reused for the three layers; only
								// their values and the width change between the graphics.
								Symbol.Color color = symbol.new Color();		//注意：此处采用自定义line样式
								color.alpha=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][0];
								color.red=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][1];
								color.green=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][2];
								color.blue=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][3];					
								symbol.setLineSymbol(color, 16);
								Graphic graphic = new Graphic(geometry, symbol);
								setData(graphic);
								//第二层		
								color.alpha=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][0];
								color.red=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][1];
								color.green=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][2];
								color.blue=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][3];					
								symbol.setLineSymbol(color, 12);
						        graphic = new Graphic(geometry, symbol);
								setData(graphic);
								//第一层
								color.alpha=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][0];
								color.red=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][1];
								color.green=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][2];
								color.blue=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][3];
								symbol.setLineSymbol(color, 8);
								graphic = new Graphic(geometry, symbol);
								setData(graphic);
							}
							// The map refreshes once after all segments are added, not once per
							// segment.
							mapFragment.refresh();
						}
					}else{
						// The full point list is first drawn as one line in the same colour the
						// start markers were drawn with.
						if(routeInfo!=null&&routeInfo.segments!=null){							
							Geometry geometry = new Geometry();
							geometry.setPolyLine(MapUtils.toGeoPointList(points));
							Symbol symbol = new Symbol();
							Symbol.Color color = symbol.new Color();
							 //第三层
							color.alpha=MapConfigs.routeConditionColors[1][0];
							color.red=MapConfigs.routeConditionColors[1][1];
							color.green=MapConfigs.routeConditionColors[1][2];
							color.blue=MapConfigs.routeConditionColors[1][3];					
							symbol.setLineSymbol(color, 16);
							Graphic graphic = new Graphic(geometry, symbol);
							setData(graphic);
							int tmpDistance = 0;
							int roadDistance = 0;  
							int len = routeInfo.segments.length;
							for (int i = 0; i < len; i++) {
								tmpDistance+=routeInfo.segments[i].roadDistance;
								// Segments are summed by their own roadDistance; the segment that
								// passes 20000 and all later ones get no traffic layer and are not
								// scanned for rest markers.
								if(tmpDistance>20000){
									break;
								}
								
								LatLng[] pointsArray = routeInfo.segments[i].getShapes();
								//休息监景点
								if(isAddUserPoint){
									roadDistance += tmcArray[i].m_Length;				
									if(allDistance>5000&&allDistance<10000&&roadDistance>3000){
										int index=(i+len)/2;
										LatLng instLatLng3=routeInfo.segments[index].getShapes()[routeInfo.segments[index].getShapes().length-1];							
										addUserPointMarker(instLatLng3);
										isAddUserPoint = false;
									}else if(allDistance>10000&&allDistance<20000&&roadDistance>3000){
										int index1=i+(len-i)/2;
										LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
										addUserPointMarker(instLatLng1);
										int index2=i+(len-i)*2/3;
										LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
										addUserPointMarker(instLatLng2);
										isAddUserPoint = false;
									}else if(allDistance>20000&&roadDistance>3000){
										int index1=i+(len-i)/3;
										LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
										addUserPointMarker(instLatLng1);
										int index2=i+(len-i)*2/3;
										LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
										addUserPointMarker(instLatLng2);
										int index3=i+(len-i)*3/4;
										LatLng instLatLng3=routeInfo.segments[index3].getShapes()[routeInfo.segments[index3].getShapes().length-1];
										addUserPointMarker(instLatLng3);
										isAddUserPoint = false;
									}
								}
								//休息监景点
								//第三层
								Geometry geometry1 = new Geometry();
								geometry1.setPolyLine(MapUtils.toGeoPointList(pointsArray));
								Symbol symbol1 = new Symbol();
								Symbol.Color color1 = symbol1.new Color();		//注意：此处采用自定义line样式
								color1.alpha=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][0];
								color1.red=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][1];
								color1.green=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][2];
								color1.blue=MapConfigs.rainbowDeepRouteInfoColors[tmcArray[i].m_Status][3];					
								symbol1.setLineSymbol(color1, 16);
								Graphic  graphic1 = new Graphic(geometry1, symbol1);
								setData(graphic1);
								//第二层		
								color1.alpha=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][0];
								color1.red=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][1];
								color1.green=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][2];
								color1.blue=MapConfigs.rainbowNormalRouteInfoColors[tmcArray[i].m_Status][3];					
								symbol1.setLineSymbol(color1, 12);
								graphic1 = new Graphic(geometry1, symbol1);
								setData(graphic1);
								//第一层
								color1.alpha=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][0];
								color1.red=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][1];
								color1.green=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][2];
								color1.blue=MapConfigs.rainbowLightRouteInfoColors[tmcArray[i].m_Status][3];
								symbol1.setLineSymbol(color1, 8);
								graphic1 = new Graphic(geometry1, symbol1);
								setData(graphic1);
							}
							mapFragment.refresh();
						}
					}
				}
			}
		}).start();			
	}		

	
	/**
	 * Uses the same rules as the drawing code for routes under 50 km but returns positions instead
	 * of adding markers; it ends at the first segment where the summed length passes 3000 and a
	 * band matches.
	 */
	public ArrayList<LatLng> getUserPointLists(CTBNaviRoute routeInfo ,TmcBarItem[] tmcArray,int allDistance){
		ArrayList<LatLng> latlngLists=new ArrayList<LatLng>();
		int currentHour = new Date().getHours();
		// Outside hours 7 to 21, or with a null route or segments, the result is an empty list.
		if(currentHour > 6 && currentHour < 22){
			int roadDistance = 0;
			if(routeInfo!=null&&routeInfo.segments!=null){
			int len = routeInfo.segments.length;				
				for (int i = 0; i < len; i++) {					
					roadDistance += tmcArray[i].m_Length;							
					if(allDistance>5000&&allDistance<10000&&roadDistance>3000){
						int index=(i+len)/2;
						LatLng instLatLng3=routeInfo.segments[index].getShapes()[routeInfo.segments[index].getShapes().length-1];							
						latlngLists.add(instLatLng3);
						return latlngLists;
					}else if(allDistance>10000&&allDistance<20000&&roadDistance>3000){
						int index1=i+(len-i)/2;
						LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
						latlngLists.add(instLatLng1);
						int index2=i+(len-i)*2/3;
						LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
						latlngLists.add(instLatLng2);
						return latlngLists;
					}else if(allDistance>20000&&roadDistance>3000){
						int index1=i;
						LatLng instLatLng1=routeInfo.segments[index1].getShapes()[routeInfo.segments[index1].getShapes().length-1];							
						latlngLists.add(instLatLng1);
						int index2=i+(len-i)/3;
						LatLng instLatLng2=routeInfo.segments[index2].getShapes()[routeInfo.segments[index2].getShapes().length-1];
						latlngLists.add(instLatLng2);
						int index3=i+(len-i)*3/4;
						LatLng instLatLng3=routeInfo.segments[index3].getShapes()[routeInfo.segments[index3].getShapes().length-1];
						latlngLists.add(instLatLng3);
						return latlngLists;
					}
				}					
			}
		}
		// Also reached when no band matches, for example when allDistance is 5000 or less.
		return latlngLists;
	}
	
   /**画折线*/
	public void addMarkerLine(LatLng[] points,int[] routeColor,boolean isDrawBg,boolean isDrawStart) {
		// points must hold at least one element, because the first and last points carry the
		// markers.
		if(isDrawStart){		
			startBg=new MMarker(points[0], "", "", -1);
			// Decoded from assets only on the first call that needs it, then reused from the
			// field.
			if(bgDrawable == null){
				InputStream in = null;
				try {
					in = mapFragment.getResources().getAssets().open("res/marker_drop.png");
					bgDrawable = new BitmapDrawable(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			startBg.setMarker(bgDrawable);
			startBg.setClickable(false);
			// Centred on the point, while the start icon below keeps its default anchor.
			startBg.setAnchor(0.5f, 0.5f);
			// The background marker is added before the start icon.
			mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(startBg);	
			
			startPoint=new MMarker(points[0], "", "", -1);	
			if(startDrawable == null){
				InputStream in = null;
				try {
					in = mapFragment.getResources().getAssets().open("res/start.png");
					startDrawable = new BitmapDrawable(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			startPoint.setMarker(startDrawable);
			startPoint.setClickable(false);
			mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(startPoint);
		}		
		
		// A grey line of width 20 is drawn first and a routeColor line of width 16 on top, so a
		// grey border shows around the route.
		if(isDrawBg){
		Geometry geometry = new Geometry();
			geometry.setPolyLine(MapUtils.toGeoPointList(points));
		Symbol symbol = new Symbol();	
		
		Symbol.Color  colorBg = symbol.new Color();
		colorBg.alpha = 255;
		colorBg.red = 82;
		colorBg.green = 82;
		colorBg.blue = 82;
		symbol.setLineSymbol(colorBg, 20);
		Graphic graphic = new Graphic(geometry, symbol);
		super.setData(graphic);
		
		Symbol.Color color = symbol.new Color();
		// routeColor is read as alpha, red, green and blue, the same layout as the rows of the
		// MapConfigs colour tables.
		color.alpha = routeColor[0];
		color.red = routeColor[1];
		color.green = routeColor[2];
		color.blue = routeColor[3];
		symbol.setLineSymbol(color, 16);
		 graphic = new Graphic(geometry, symbol);	    
	    super.setData(graphic);
		}		

		// End markers are added on every call, whatever isDrawStart is.
		endBg=new MMarker(points[points.length-1], "", "", -1);
		if(bgDrawable == null){
			InputStream in = null;
			try {
				in = mapFragment.getResources().getAssets().open("res/marker_drop.png");
				bgDrawable = new BitmapDrawable(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		endBg.setMarker(bgDrawable);
		endBg.setClickable(false);
		endBg.setAnchor(0.5f, 0.5f);
		mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(endBg);
		
		endPoint=new MMarker(points[points.length-1], "", "", -1);
		if(endDrawable == null){
			InputStream in = null;
			try {
				in = mapFragment.getResources().getAssets().open("res/dest.png");
				endDrawable = new BitmapDrawable(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		endPoint.setMarker(endDrawable);
		endPoint.setClickable(false);
		mapFragment.getOverlayManager().getPointsOverlay().addOverlayItem(endPoint);	
		
	}
	
	
	/** 清除线路 和标记点 */
	public void removeFormMap() {
		synchronized (RouteOverlay.class) {
		// Bumped under the lock, so a worker already holding the lock finishes its draw first and
		// is then cleared, while one still waiting sees the new number and returns.
		drawGeneration++;
		if(startPoint != null){
			mapFragment.getOverlayManager().getPointsOverlay().removeItem(startPoint);
			startPoint = null;
		}
		if(endPoint != null){
			mapFragment.getOverlayManager().getPointsOverlay().removeItem(endPoint);	
			endPoint = null;
		}
		
		if(startBg != null){
			mapFragment.getOverlayManager().getPointsOverlay().removeItem(startBg);	
			startBg = null;
		}
		if(endBg != null){
			mapFragment.getOverlayManager().getPointsOverlay().removeItem(endBg);	
			endBg = null;
		} 
		
		// Removes rest markers and facility markers, then the live event points from the last add.
		removeUserPointMarker();
		removeEventPointMarker();
		// Removes the route lines, which are graphics of this overlay; the markers above live in
		// the points overlay and need their own removal.
		super.removeAll();
		mapFragment.refresh();
		}
	}
}
