/*
 * Draws a traffic bar for a route. Every TMC item from all segments is flattened into one list,
 * and each item gets a share of the bar in proportion to its length. Consecutive items with the
 * same status are merged into one rectangle coloured by getPaintColor. In drive mode the bar is a
 * narrow vertical strip that grows upward from the bottom, with the location icon drawn over it;
 * otherwise it fills the whole view from left to right. setData and setLocDrawable store their
 * inputs and invalidate, and onDraw draws nothing until segments are set.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norveren.android.navi.CTBNaviSegment;
import com.norveren.android.navi.CTBNaviTmcItem;

import java.util.ArrayList;

public class MColorRoadView extends TextView{

	private Context mContext;
	private CTBNaviSegment[] mNaviSegment;
	private boolean isDriveCarMode = false;
	private Drawable mLocDrawable;
	private float mLocRate = 0.0f;  //车标当前位置 占路况光柱总体 比例
	
	public MColorRoadView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		setWillNotDraw(false);
	}

	public MColorRoadView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
		mContext = context;
	}

	public MColorRoadView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
		mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mNaviSegment == null || mNaviSegment.length == 0)
			return;
		
		// The summed length sets the scale: rate below converts an item length to pixels so that
		// all items together fill the bar.
		float allTmcLength = 0;    //该大段路总长度
		ArrayList<CTBNaviTmcItem> tmcItemList = new ArrayList<CTBNaviTmcItem>();
		for(int i= 0;i < mNaviSegment.length;i++){
			CTBNaviTmcItem[] tmcItemArray = mNaviSegment[i].getCTBNaviTmcItems();
			for(int j = 0; j < tmcItemArray.length;j++){
				allTmcLength += tmcItemArray[j].length;
				tmcItemList.add(tmcItemArray[j]);
			}
		}

		
		if(isDriveCarMode){
			float scale = mContext.getResources().getDisplayMetrics().density;
			// The strip is 11dp wide and centred horizontally, with 4dp margins at the top and
			// bottom.
			float colorRoadWidth = 11 * scale + 0.5f;
			float leftmargin = (this.getWidth() - colorRoadWidth)/2.0f;
			float topmargin = 4 * scale + 0.5f;
			float rate = (this.getHeight()-2*topmargin)/allTmcLength;
			// driveDis is a y line mLocRate of the height above the bottom, less the margin; a
			// finished middle run whose top edge lies below this line is painted in the status 5
			// colour instead of its own.
			float driveDis = this.getHeight() - this.getHeight() * mLocRate - topmargin;
			// The rect starts with zero height at the bottom margin; each item raises rect.top by
			// length*rate, and a run is drawn and rect.bottom moved up only when the status
			// changes.
			RectF rect = new RectF(leftmargin,this.getHeight() - topmargin, this.getWidth()-leftmargin,this.getHeight() - topmargin);
			int mLastStatus = -1;
			int size = tmcItemList.size();
			for(int i = 0;i < size; i++){
				Paint p = new Paint();
				CTBNaviTmcItem item = tmcItemList.get(i);

				// The first item only extends the rect, and it is drawn on its own only when it is
				// the sole item.
				if(i == 0){
					rect.top = rect.top - ((float)item.length)*rate;
					if(size == 1){
						p.setColor(getPaintColor(item.status));
						canvas.drawRect(rect, p);
					}
				}else if(i == size-1){

					// The last item closes the bar: if it continues the current run, the run is
					// extended and drawn once; otherwise the pending run and the last item are
					// drawn as two rectangles.
					if(mLastStatus == item.status){
						rect.top = rect.top - ((float)item.length)*rate;
						p.setColor(getPaintColor(mLastStatus));
						canvas.drawRect(rect, p);
					}else{
						p.setColor(getPaintColor(mLastStatus));
						canvas.drawRect(rect, p);
						rect.bottom = rect.top;
						rect.top = rect.top - ((float)item.length)*rate;
						p.setColor(getPaintColor(item.status));
						canvas.drawRect(rect, p);
					}
				}else{
					if(mLastStatus != item.status){
						if(driveDis < rect.top){
							p.setColor(getPaintColor(5));
						}else{
							p.setColor(getPaintColor(mLastStatus));
						}
						canvas.drawRect(rect, p);
						rect.bottom = rect.top;
					}
					rect.top = rect.top - ((float)item.length)*rate;
				}
				mLastStatus = item.status;
			}
			//画车标
			drawLocCar(canvas);
		}else{

			// Example: width 300 with items of length 100 and 200 gives rate 1. The first item
			// sets right to 100; the last either extends it to 300 in one rectangle or, when the
			// statuses differ, draws [0,100] and [100,300] separately.
			float rate = this.getWidth()/allTmcLength;

			RectF rect = new RectF(0,0,0,this.getHeight());
			int mLastStatus = -1;
			int size = tmcItemList.size();
			for(int i = 0;i < size; i++){
				Paint p = new Paint();
				CTBNaviTmcItem item = tmcItemList.get(i);

				if(i == 0){
					rect.right = rect.right + ((float)item.length)*rate;
					if(size == 1){
						p.setColor(getPaintColor(item.status));
						canvas.drawRect(rect, p);
					}
				}else if(i == size-1){

					if(mLastStatus == item.status){
						rect.right = rect.right + ((float)item.length)*rate;
						p.setColor(getPaintColor(mLastStatus));
						canvas.drawRect(rect, p);
					}else{
						p.setColor(getPaintColor(mLastStatus));
						canvas.drawRect(rect, p);
						rect.left = rect.right;
						rect.right = rect.right + ((float)item.length)*rate;
						p.setColor(getPaintColor(item.status));
						canvas.drawRect(rect, p);
					}
				}else{
					if(mLastStatus != item.status){
						p.setColor(getPaintColor(mLastStatus));
						canvas.drawRect(rect, p);
						rect.left = rect.right;
					}
					rect.right = rect.right + ((float)item.length)*rate;
				}
				mLastStatus = item.status;
			}
		}  

	}
	
	/**
	 * Places the icon's bottom centre at mid-width, raised from the bottom by the driven share of
	 * the height. For example, height 400, mLocRate 0.5 and an icon 40 high give driveDis 200 and
	 * y = 400 - 200 + 20 = 220. The icon stays at the bottom while driveDis is no larger than its
	 * height, and y is kept at least the icon height so the icon stays inside the top.
	 */
	private void drawLocCar(Canvas canvas) {
		if(mLocDrawable != null)
		{
			float driveDis = this.getHeight() * mLocRate;
			
			float locDrawableHeight = mLocDrawable.getIntrinsicHeight();
			PointF locPoint;
			float x = this.getWidth() / 2.0f ;
			float y = this.getHeight() ;
			if( driveDis > locDrawableHeight)
			{
				y = y - driveDis  + locDrawableHeight / 2.0f;
			}
			if( y <  locDrawableHeight)
				y = locDrawableHeight;
			locPoint = new PointF(x, y);
		
			canvas.save();
			canvas.translate(locPoint.x, locPoint.y);
			mLocDrawable.draw(canvas);
			canvas.restore();
		}
		
	}

	/**
	 * Maps statuses 0 to 5 to fixed colours; any other value keeps the default colour set before
	 * the switch.
	 */
	private int getPaintColor(int status) {
	    int color = Color.parseColor("#ff5dc04c");
		switch(status)
		{
		case 0:
			color = Color.parseColor("#ff1cbcff");//蓝色
			break;
		case 1:
			color = Color.parseColor("#ff30de92");//绿
			break;
		case 2:
			color = Color.parseColor("#ffffd133");//黄
			break;
		case 3:
			color = Color.parseColor("#ffff6262");//橙
			break;
		case 4:
			color = Color.parseColor("#ffef274d");//红
			break;
		case 5:
			color = Color.parseColor("#ffc4c7c7");//灰
			break;
		}
	    return color;
	}
	
	public void setData(CTBNaviSegment[] naviSegment, boolean isDriveCarMode) {
		mNaviSegment = naviSegment;
		this.isDriveCarMode = isDriveCarMode;
		invalidate();
		
	}

	/**
	 * A null drawable is ignored, and the previous icon and rate are kept. The bounds run from
	 * -w/2 to w/2 and from -h to 0, so the origin is the icon's bottom centre, which drawLocCar
	 * translates to the target point.
	 */
	public void setLocDrawable(Drawable aExpressDrawable, float rate) {
		if(aExpressDrawable != null)
		{
			mLocDrawable = aExpressDrawable;
			int w =  mLocDrawable.getIntrinsicWidth();
			int h =  mLocDrawable.getIntrinsicHeight();
			mLocDrawable.setBounds(new Rect(-w/2, -h, w/2 , 0));
			mLocRate = rate;
			invalidate();
		}
	}
}
