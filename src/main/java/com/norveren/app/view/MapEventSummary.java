/*
 * Draws a horizontal route-progress strip: traffic segments as colored bars, camera or event icons
 * placed by their distance along the route, and optional start and destination icons. Callers give
 * segment data through one of the setData overloads and event points through setEventData.
 * initData turns these into pixel arrays (conditionsData, eventData) using the current view size.
 * onDraw paints from those arrays over a background bitmap taken from a child TextView's drawing
 * cache. When neither array exists, onDraw only computes them and relies on initData's invalidate
 * for the next pass.
 */
package com.norveren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.EventPointType;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.TmcBarItem;

@SuppressLint("DrawAllocation")
public class MapEventSummary extends RelativeLayout {

	private TextView txt_bg_navi_route;
	/**
	 * Each row is one traffic segment as {start x, end x, ARGB color}. A -1 in the color slot
	 * means the segment is not painted.
	 */
	private int[][] conditionsData;//路况坐标
	/**
	 * Each row is {x position, drawable resource id}. Rows left at zero, from skipped or cut-off
	 * events, carry resource id 0 and are not drawn.
	 */
	private int[][] eventData;//事件坐标
	/**
	 * Baseline y for icons, set in initData to the view height minus half the background bar's
	 * height. Icons are drawn with their bottom edge on this line.
	 */
	private int iconDrawY;
	private int mRemainDistance;//剩余距离
	private int mAllDistance;//总共距离
	/**
	 * flags controls whether the start and destination icons are drawn; clear() turns it off.
	 */
	private boolean flags = true, isChangeStartIcon;
	private TmcBarItem[] tmcBarItems;
	private EventPoint[] cameras;
	private LatLng startPoint;
	public MapEventSummary(Context context) {
		super(context);
	}

	public MapEventSummary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapEventSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(TmcBarItem[] tmcBarItems, int remainDistance,int allDistance) {
		this.tmcBarItems = tmcBarItems;
		this.mRemainDistance = remainDistance;
		this.mAllDistance = allDistance;
	}
	
	/**
	 * Resets all inputs and computed arrays. The next onDraw then recomputes from empty data, and
	 * initData shows only the plain background.
	 */
	public void clear(){
		startPoint = null ;
		cameras = null;
		tmcBarItems = null;
		mRemainDistance = 0;
		mAllDistance = 0;
		flags = false;
		isChangeStartIcon = false;
		conditionsData = null;
		eventData = null;
	}
	
	
	public void setData(TmcBarItem[] tmcBarItems,int remainDistance,int allDistance,boolean flags){		
		this.tmcBarItems = tmcBarItems;
		this.mRemainDistance = remainDistance;
		this.mAllDistance = allDistance;
		this.flags = flags;
	}
	
	/**
	 * Like the other overloads, but also sets isChangeStartIcon. When isRefresh is true it
	 * recomputes pixel positions at once; otherwise any existing arrays keep their old positions
	 * until initData runs again.
	 */
	public void setData(TmcBarItem[] tmcBarItems, int remainDistance,int allDistance, boolean flags, boolean isRefresh) {
		this.tmcBarItems = tmcBarItems;
		this.mRemainDistance = remainDistance;
		this.mAllDistance = allDistance;
		this.flags = flags;
		this.isChangeStartIcon = true;
		if(isRefresh) initData();
	}

	/**
	 * Positions are recomputed right away because event x values depend on startPoint.
	 * postInvalidate lets this be called off the UI thread.
	 */
	public void setEventData(LatLng startLatlng, EventPoint[] cameras){
		this.startPoint = startLatlng;
		this.cameras = cameras;
		initData();
		this.postInvalidate();
	}
	
	// 计算数据
	private void initData() {
		// Reads getWidth and getHeight, so the view must be laid out first; before layout both are
		// zero and all positions collapse. Building the TextView's drawing cache here lets onDraw
		// reuse it as the background bitmap.
		txt_bg_navi_route = (TextView) findViewById(R.id.txt_bg_navi_route);
		txt_bg_navi_route.setDrawingCacheEnabled(true);
		txt_bg_navi_route.buildDrawingCache();
		if(tmcBarItems == null){
			txt_bg_navi_route.setVisibility(VISIBLE);
			txt_bg_navi_route.setText("");
			txt_bg_navi_route.setBackgroundResource(R.drawable.bg_road_weiguihua);
		}else{
			
			iconDrawY = this.getHeight()-(txt_bg_navi_route.getHeight()/2);
			
			int tmpDistance=0;
			// Pixels per meter: usable width (view width minus the destination icon at 0.6 scale)
			// divided by total distance. Example: width 500, icon 40 px and total 46000 m give
			// 0.01, so a 1000 m segment spans 10 px.
			float scale = (float)(this.getWidth() - getResizedBitmap(0.6f, R.drawable.icon_destination).getWidth()) / (float)mAllDistance;
			if(tmcBarItems != null && tmcBarItems.length > 0){
				conditionsData = new int[tmcBarItems.length][3];
				float start = 0;
				for (int i = 0; i < tmcBarItems.length; i++) {
					tmpDistance += tmcBarItems[i].m_Length;
					// On routes longer than 50000 m, layout stops once the running length passes
					// 20000 m. Later rows stay zero, while scale still uses the full route length.
					if(mAllDistance > 50000 && tmpDistance > 20000){
						break;
					}
					conditionsData[i][0] = (int) start;//开始位置
					start += tmcBarItems[i].m_Length * scale;
					conditionsData[i][1] = (int) start;//结束位置
					// Statuses 0 and 1 get no color. Higher statuses index
					// MapConfigs.routeConditionColors, whose rows hold alpha, red, green and blue
					// in that order.
					if(tmcBarItems[i].m_Status <= 1){
						conditionsData[i][2] = -1;
					}else{
						int a = MapConfigs.routeConditionColors[tmcBarItems[i].m_Status][0];
						int r = MapConfigs.routeConditionColors[tmcBarItems[i].m_Status][1];
						int g = MapConfigs.routeConditionColors[tmcBarItems[i].m_Status][2];
						int b = MapConfigs.routeConditionColors[tmcBarItems[i].m_Status][3];
						conditionsData[i][2] = Color.argb(a, r, g, b);
					}
				}
			}
			
			if(cameras != null && cameras.length > 0){
				eventData = new int[cameras.length][2];
				float cameraDistance = 0;
				for(int j = 0; j < cameras.length; j++){
					// Event types outside 1..62 are skipped, which leaves their row at zero so
					// onDraw ignores it.
					if(cameras[j].eventType > 62 || cameras[j].eventType <= 0) continue;//屏蔽当前界面不需要绘制的图标
					 int resId = EventPointType.getTypeById(cameras[j].eventType).rightIconResId;
					 cameraDistance = MapUtils.distance(startPoint, cameras[j].getMapPoint());
					 // Same 20000 m cut-off as for segments, using the distance from startPoint
					 // that MapUtils.distance returns.
					 if(mAllDistance > 50000 && cameraDistance > 20000){
						 break;
					 }
					// The x position is shifted right by the event icon's own width at 0.3 scale.
					eventData[j][0] = (int)(cameraDistance * scale) + getResizedBitmap(0.3f, resId).getWidth();
					eventData[j][1] = resId;
				}
			}
			// Requests a redraw once either array exists. This is what lets onDraw's compute-only
			// pass be followed by a painting pass.
			if(conditionsData != null || eventData != null){
				invalidate();
			}
				 
		}
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no computed data, this pass only computes. The invalidate inside initData schedules
		// the pass that paints.
		if(eventData == null && conditionsData == null){
			initData();
		}else{
			txt_bg_navi_route = (TextView) findViewById(R.id.txt_bg_navi_route);
			txt_bg_navi_route.setDrawingCacheEnabled(true);
			txt_bg_navi_route.buildDrawingCache();
			// The cached TextView bitmap is drawn bottom-aligned as the bar that segment colors
			// are painted over.
			Bitmap background = txt_bg_navi_route.getDrawingCache();
			//绘制底部的背景条
			canvas.drawBitmap(background, 0,this.getHeight() - background.getHeight(), null);
			if(flags){
				//绘制结束图标
				Bitmap b = getResizedBitmap(0.9f, R.drawable.icon_destination);
				canvas.drawBitmap(b, this.getWidth() - b.getWidth(), iconDrawY - b.getHeight(), null);
				Bitmap c = getResizedBitmap(0.9f, R.drawable.icon_starting);
				canvas.drawBitmap(c, 0	, iconDrawY - c.getHeight(), null);
			}
			
			if(conditionsData != null){
				//绘制不同路况颜色段
				for (int i = 0; i < conditionsData.length; i++) {
					if(conditionsData[i][2] != -1){
						Paint pp = new Paint();
						pp.setColor(conditionsData[i][2]);
						// Each colored rectangle spans the segment's x range and the top 90% of
						// the background bar's height.
						RectF rect = new RectF(conditionsData[i][0], this.getHeight()-background.getHeight(), conditionsData[i][1], this.getHeight()-(background.getHeight() * 0.1f));
						canvas.drawRect(rect, pp);
					}
				}
				for (int i = 0; i < conditionsData.length; i++) {
					if(conditionsData[i][2] != -1){
						Paint pp = new Paint();
						pp.setColor(conditionsData[i][2]);
						int startX = conditionsData[i][0];
						int stopX = conditionsData[i][1];
						
						//在拥堵路段中间绘制路况图标
						if((stopX - startX) >= 3){
							// Segments narrower than 3 px get no icon. For i above 1, the icon is
							// also skipped when the previous segment is colored and half the span
							// from its start to this segment's end (integer-halved) is under half
							// the icon width. Example: previous start 100, this end 120 and icon
							// width 24 give 10 < 12, so no icon.
							boolean isDraw = true;
							Bitmap drawable = getResizedBitmap(0.3f, R.drawable.maptype1);
							if(i > 1){
								int startX2 = conditionsData[i-1][0];
								float space = (float)((stopX - startX2)/2);
								float defaultSpace = (float)(drawable.getWidth()/2);
								if(conditionsData[i-1][2] != -1 && space < defaultSpace){
									isDraw = false;
								}
							}
							if(isDraw){
								// Only segments whose color exactly equals one of these two ARGB
								// values get the midpoint icon.
								if(conditionsData[i][2] == Color.argb(255, 255, 30, 30) ||
										conditionsData[i][2] == Color.argb(255, 255, 119, 0)){
									Bitmap resizeBmp = Bitmap.createBitmap(drawable, 0,0, drawable.getWidth(), drawable.getHeight(), null, true);
									canvas.drawBitmap(resizeBmp, (startX + stopX) / 2,iconDrawY - resizeBmp.getHeight(),null);
								}
							}
						}
					}
					
				}
					
			}
			
			if(eventData != null){
				//绘制事件类型
				for(int i = 0; i< eventData.length; i++){
					// Rows with resource id 0 come from skipped or cut-off events.
					if(eventData[i][1] != 0){
						Bitmap bitmap = getResizedBitmap(0.3f, eventData[i][1]);
						canvas.drawBitmap(bitmap, eventData[i][0], iconDrawY - bitmap.getHeight(), null);
					}
				}
			}
		}

	}
	
	/** 缩放图片 */
	private Bitmap getResizedBitmap(float multiple, int resource) {
		// Decodes the resource and scales both axes by multiple. The source is recycled except at
		// scale 1, where createBitmap can return the source itself. Each call decodes afresh, so
		// every onDraw decodes all the icons it draws.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resource);
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(multiple, multiple);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		if (multiple != 1 && bm != null) {
			bm.recycle();
		}
		return resizedBitmap;
	}

}
