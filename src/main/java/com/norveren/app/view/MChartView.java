/*
 * Draws a speed chart on a white background: a framed grid of 25 columns by 8 rows, time labels
 * under every fourth column, four value labels on alternate rows, then the Data series as a line
 * with a translucent fill under it and a bubble showing the highest value. onDraw recomputes the
 * plot origin (XPoint, YPoint) and the cell sizes (XScale, YScale) on every pass. YCoord reads
 * those fields, so it gives chart positions only after onDraw has set them. setData replaces the
 * arrays and the distance but does not request a redraw.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class MChartView extends View {

	/**
	 * Reference width for the 480-based pixel constants below: init scales each margin by
	 * SCREEN_WIDTH / 480, while FONT_DENSITY multiplies text sizes and the line stroke width.
	 */
	public static int SCREEN_WIDTH = 480;
	public static float FONT_DENSITY = 1.5f;
	public int XPoint;	//x轴起点坐标
	public int YPoint;	//y轴起点坐标
	public float XScale;	//x轴刻度长度
	public float YScale;	//y轴刻度长度
	public int XLength;	//x轴长度
	public int YLength;	//y轴长度
  	/**
  	 * onDraw indexes these with fixed loop counts, so XLabel needs at least 7 entries and YLabel
  	 * at least 4; YLabel[0] must also parse as an integer for YCoord.
  	 */
  	public String[] XLabel = new String[]{"14:00","14:05","14:10","14:15","14:20","14:25","14:30"};	//x轴刻度
  	public String[] YLabel = new String[]{"10","30","50","70"};	//y轴刻度
  	/**
  	 * Default series of 26 values; with 25 columns each point lands on a column boundary, so the
  	 * line spans the full plot width.
  	 */
  	public int[] Data = new int[]{0,20,25,50,60,30,5,60,45,0,12,20,25,70,50,30,5,60,45,25,12,20,25,20,30,0};
  	public float mTravelDistance = 25;
  	
  	public int mTopEdge = 5;
  	public int mLeftEdge = 5;
  	public int mRightEdge = 5;
  	public int mBottomEdge = 5;
  	public int mTextWidth = 50;
  	private int triangleEdge = 8;
  	
	public MChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Only this constructor runs init, so views built with the one- or two-argument
		// constructors keep the unscaled 480-based margins.
		init();
	}

	public MChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MChartView(Context context) {
		super(context);
	}

	/**
	 * Integer scaling from the 480-pixel reference, e.g. with SCREEN_WIDTH 720 mTextWidth 50
	 * becomes 720*50/480 = 75; calling this a second time would scale the values again.
	 */
	private void init() {
		mTextWidth = SCREEN_WIDTH * mTextWidth / 480;
		mTopEdge = SCREEN_WIDTH * mTopEdge / 480;
		mLeftEdge = SCREEN_WIDTH * mLeftEdge / 480;
		mRightEdge = SCREEN_WIDTH * mRightEdge / 480;
		mBottomEdge = SCREEN_WIDTH * mBottomEdge / 480;
		triangleEdge = SCREEN_WIDTH * triangleEdge / 480;
	} 
	
	/**
	 * The arrays are stored by reference and take effect on the next onDraw; mTravelDistance is
	 * the number shown in the header.
	 */
	public void setData(String[] XLabels, String[] YLabels, int[] AllData, float carNaviRealAllDistance)
	{
		XLabel = XLabels;
		YLabel = YLabels;
		Data = AllData;
		mTravelDistance = carNaviRealAllDistance;
	}
	
	/**
	 * YLabel[0] is taken as the value per grid row: with "10" and YScale 30px, a value of 50 sits
	 * 50*30/10 = 150px above YPoint. If YLabel is empty or its first entry is not an integer, the
	 * catch returns the raw value instead.
	 */
	private float YCoord(int y)
	{
		float ret;
		try{
			ret = YPoint - y * YScale / Integer.parseInt(YLabel[0]);
		}catch (Exception e) {
			ret = y; 
		}
		
		return ret;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint bgLinePaint = new Paint();
		bgLinePaint.setColor(Color.parseColor("#ffe2e2e2"));
		bgLinePaint.setStyle(Paint.Style.STROKE);
		bgLinePaint.setAntiAlias(true);
		
		// The origin is the grid's bottom-left corner, inset by the margin plus a text band of
		// mTextWidth on the left and at the bottom.
		XPoint = mTextWidth + mLeftEdge;	//起点坐标-点X
		YPoint = this.getHeight()- mBottomEdge - mTextWidth;					//起点坐标-点Y
		XLength = this.getWidth() - mLeftEdge -  mRightEdge - mTextWidth;	//X轴长度
		YLength = this.getHeight() - mTopEdge - mBottomEdge - mTextWidth * 2;	//Y轴长度
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#ff777777"));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(12 * FONT_DENSITY + 0.5f);
		textPaint.setTextAlign(Paint.Align.CENTER);

		canvas.drawColor(Color.parseColor("#ffffffff"));
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Header row: the unit caption is left-aligned and the distance, formatted with at most
		// one decimal, right-aligned, both in the top text band.
		canvas.drawText("速度 km/h", mLeftEdge, mTopEdge+ mTextWidth / 2, textPaint);
		
		textPaint.setTextAlign(Paint.Align.RIGHT);
		DecimalFormat decimalFormate = new DecimalFormat("#.#");
		canvas.drawText("行驶距离"+decimalFormate.format(mTravelDistance)+"km", this.getWidth() - mRightEdge, mTopEdge+ mTextWidth / 2, textPaint);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		// These four lines frame the area from the left margin to the right margin and from the
		// top band to the bottom band, so the y-label column lies inside the frame.
		canvas.drawLine(mLeftEdge, mTopEdge+ mTextWidth,
				this.getWidth() - mRightEdge, mTopEdge+ mTextWidth, bgLinePaint);
		canvas.drawLine(mLeftEdge, mTopEdge+ mTextWidth,
				mLeftEdge, this.getHeight() - mBottomEdge - mTextWidth, bgLinePaint);
		canvas.drawLine(this.getWidth() -  mRightEdge, mTopEdge+ mTextWidth,
				this.getWidth() - mRightEdge, this.getHeight() - mTextWidth-mBottomEdge, bgLinePaint);
		canvas.drawLine(mLeftEdge,
				this.getHeight() - mTextWidth - mBottomEdge,
				this.getWidth() - mRightEdge, this.getHeight() - mTextWidth- mBottomEdge, bgLinePaint);
		
		float stepX;
		float stepY;			
		// The plot width is split into 25 columns; XScale keeps this column width for the data
		// loop.
		stepX = (float)((this.getWidth() - mLeftEdge  -  mRightEdge - mTextWidth) / 25.0);
		XScale = stepX;
		// Seven ticks, one every 4 columns (columns 0, 4, ... 24), each a small triangle on the
		// bottom border with a time label under it.
		for(int i = 0; i < 7; i++)
		{
			Path path = new Path();  
            path.moveTo(mTextWidth + mLeftEdge- triangleEdge + i*4*stepX, 
            		this.getHeight() - mTextWidth - mBottomEdge 
            		);  
            path.lineTo(mTextWidth + mLeftEdge + triangleEdge + i*4*stepX, 
            		this.getHeight() - mTextWidth - mBottomEdge 
            		);  
            // The apex height is sqrt((2e)^2 - e^2) = e*sqrt(3), the height of an equilateral
            // triangle with side 2e; with e = 8 that is sqrt(192) ≈ 13.9, truncated to 13.
            path.lineTo(mTextWidth + mLeftEdge + i*4*stepX, 
            		this.getHeight() - mTextWidth - mBottomEdge 
            		- (int)Math.sqrt(triangleEdge*2*(triangleEdge*2) - triangleEdge*triangleEdge)
            		);  
            path.close();
            Paint pPaint = new Paint();
            pPaint.setColor(Color.parseColor("#ffe2e2e2"));  
            pPaint.setStyle(Paint.Style.FILL_AND_STROKE);  
            canvas.drawPath(path,pPaint);  
            // The label x leaves out mLeftEdge, so each label centre sits mLeftEdge to the left of
            // its triangle.
            canvas.drawText(XLabel[i], mTextWidth +i*4*stepX,
					this.getHeight() - mBottomEdge- mTextWidth / 2, textPaint);
		}
		
		// The grid height is split into 8 rows; YScale is the row height YCoord uses.
		stepY = (float)((this.getHeight() - mTopEdge - mBottomEdge - mTextWidth * 2) / 8.0);
		YScale = stepY;
		int scaleYLength = 5;
		// Value labels sit on rows 1, 3, 5 and 7 from the top, with YLabel read in reverse so its
		// last entry is highest; short ticks are drawn on both sides of the label column.
		for(int i = 0; i < 4; i++)
		{
			canvas.drawLine(
					(float) mLeftEdge,
					(i*2+1)*stepY+ (mTopEdge+ mTextWidth), 
					(float) (mLeftEdge  +  scaleYLength),
					(i*2+1)*stepY+ (mTopEdge+ mTextWidth)
					, bgLinePaint);
			canvas.drawLine(
					(float) (mTextWidth +mLeftEdge  - scaleYLength),
					(i*2+1)*stepY+ (mTopEdge+ mTextWidth), 
					(float) (mTextWidth +mLeftEdge),
					(i*2+1)*stepY+ (mTopEdge+ mTextWidth)
					, bgLinePaint);
			// A quarter of the font height is added to the baseline so the text sits roughly
			// centred on its row line.
			canvas.drawText(YLabel[4-i -1],  mLeftEdge / 2+ mTextWidth / 2,  mTopEdge+ mTextWidth +(i*2+1)*stepY+(textPaint.getFontMetrics().bottom-textPaint.getFontMetrics().top)/4.0f,textPaint);
		}
		
		// Rows 0 to 7 only, because the bottom edge is already drawn by the frame.
		for(int i = 0; i < 8; i++){
			canvas.drawLine(
					(float) (mTextWidth +mLeftEdge),
					(i*stepY+ (mTopEdge+ mTextWidth)), 
					(float) (this.getWidth() - mRightEdge),
					(i*stepY+ (mTopEdge+ mTextWidth))
					, bgLinePaint);
		}
		
		for(int i = 0; i < 25; i++){
				canvas.drawLine((i*stepX+ (mTextWidth+ mLeftEdge)),mTopEdge+ mTextWidth, 
						(i*stepX+ (mTextWidth + mLeftEdge)), this.getHeight() - mBottomEdge - mTextWidth, bgLinePaint);
		}
		
		Paint speedLinePaint = new Paint();
		speedLinePaint.setStyle(Paint.Style.STROKE);
		speedLinePaint.setAntiAlias(true);
		speedLinePaint.setColor(Color.parseColor("#ff9bc93a"));
		speedLinePaint.setStrokeJoin(Paint.Join.ROUND);
	    speedLinePaint.setStrokeCap(Paint.Cap.ROUND);
	    speedLinePaint.setStrokeWidth((float) (1.5 * FONT_DENSITY));
	    
	    Paint shapePaint = new Paint();
		shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shapePaint.setAntiAlias(true);
		shapePaint.setColor(Color.parseColor("#509bc93a"));
		shapePaint.setStrokeJoin(Paint.Join.ROUND);
	    shapePaint.setStrokeCap(Paint.Cap.ROUND);
	    
	    // The maximum and its index are found before the loop so the loop can mark that point.
	    int[] maxValueArray = this.getMaxValue(Data);
	    int maxValue = maxValueArray[0];
	    int maxValueIndex = maxValueArray[1];

		try {
			// Each pass draws the segment from point i-1 to point i and the quadrilateral below it
			// down to YPoint. When i reaches Data.length, reading Data[i] throws and the
			// surrounding catch ends the loop. The last segment therefore ends at the final
			// element: 26 values give 25 segments, one per column.
			for (int i = 1; i <= Data.length; i++) {
				// Reset on each pass because the highlight branch switches this paint to FILL.
				speedLinePaint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(XPoint + (i -1) * XScale,
						YCoord(Data[i -1]), XPoint + i * XScale,
						YCoord(Data[i]), speedLinePaint);
				Path path = new Path();  
	            path.moveTo(XPoint + (i -1) * XScale, YPoint);  
	            path.lineTo(XPoint + i * XScale, YPoint); 
	            path.lineTo(XPoint + i * XScale, YCoord(Data[i]));  
	            path.lineTo(XPoint + (i -1) * XScale, YCoord(Data[i -1]));  
	            path.close();  
	            canvas.drawPath(path,shapePaint);  
	            
	            // Since i starts at 1, a maximum at index 0 gets no marker.
	            if(i == maxValueIndex){
	            	Paint textSpeedPaint = new Paint();
	        		textSpeedPaint.setAntiAlias(true);
	        		textSpeedPaint.setColor(Color.parseColor("#ffffffff"));
	        		textSpeedPaint.setTextSize(10 * FONT_DENSITY + 0.5f);
	        		textSpeedPaint.setTextAlign(Paint.Align.CENTER);
	        		int circleRadius = 5;
	        		canvas.drawCircle(XPoint + i * XScale, YCoord(Data[i]),
	        				circleRadius, speedLinePaint);
	        		// From here the same paint fills the bubble, so the bubble matches the line
	        		// colour.
	        		speedLinePaint.setStyle(Paint.Style.FILL);
	        		
	        		// The bubble is 4 font heights wide and reaches from 10px to 2 font heights
	        		// above the point; the text baseline is one font height above the point.
	        		float aa = textSpeedPaint.getFontMetrics().bottom - textSpeedPaint.getFontMetrics().top;
	        		RectF oval3 = new RectF(XPoint + i * XScale - 2.0f * aa, YCoord(Data[i]) - 2.0f * aa, 
        									XPoint + i * XScale + 2.0f * aa, YCoord(Data[i]) - 10);// 设置个新的长方形 
	        		canvas.drawRoundRect(oval3, 10.0f, 10.0f, speedLinePaint);
	        		canvas.drawText(maxValue + "Km/h", XPoint + i * XScale,
	        				YCoord(Data[i]) - 2.0f * aa / 2,
	        				textSpeedPaint);
	            }
			}
		} catch (Exception e) {
		}
	
	}
	
	/**
	 * Returns {max, index}. Only a strictly greater value moves the index, so ties keep the
	 * earliest position, and an empty array gives {0, 0}. For the default Data the result is {70,
	 * 13}.
	 */
	private int[] getMaxValue(int[] array){
		int[] value = new int[2];
		int length = array.length;
		int maxValue = 0;
		int maxIndex = 0;
		for(int i  = 0;i < length; i++){
			if(i == 0)
				maxValue = array[0];
			if(array[i] > maxValue){
				maxValue = array[i];
				maxIndex = i;
			}
		}
		value[0] = maxValue;
		value[1] = maxIndex;
		
		return value;
	}

}
