/*
 * Draws a circular progress gauge: three filled concentric discs, a stroked arc on the middle
 * radius whose sweep follows mCircleProgress, and the percentage as white text in the centre.
 * setProgress stores the value and requests a redraw, and onDraw recomputes every radius from the
 * current width.
 */
package com.norveren.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MCircleView extends View{

	public static int SCREEN_WIDTH = 480;
	public static float FONT_DENSITY = 1.5f;
	
	public int mCircleProgress = 81;
	
	public int radius_white = 0;
	public int radius_gray = 0;
	public int radius_green = 0;
	
	public MCircleView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		// Clearing the will-not-draw flag makes sure onDraw is called for this view.
		setWillNotDraw(false);
	}

	public MCircleView(Context context, AttributeSet attrs) {
		// The shorter constructors delegate to the three-argument one with the platform map view
		// style attribute as the default style.
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	public MCircleView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}
		
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		Paint p = new Paint(); 
		
		float circleX = this.getWidth() / 2,
			   circleY = this.getHeight() / 2;
		
		// The radii are computed in integer arithmetic before they become floats: with width 200
		// and SCREEN_WIDTH 480 they are 95, 85 and 80. Each smaller disc is painted over the
		// larger one, which leaves two grey rings around a green centre.
		float radius_white = (this.getWidth() / 2 - 5) * SCREEN_WIDTH / 480;
		float radius_gray = (this.getWidth() / 2 - 15) * SCREEN_WIDTH / 480;
		float radius_green = (this.getWidth() / 2 - 20) * SCREEN_WIDTH / 480;
		
		p.setAntiAlias(true); 
		p.setARGB(255, 243, 243, 243); //灰色
		canvas.drawCircle(circleX, circleY, radius_white, p); //画实心圆 
		
		p.setARGB(255, 219, 219, 219); //灰色
		canvas.drawCircle(circleX, circleY, radius_gray, p); //画实心圆 
		
		p.setARGB(255, 155, 201, 58); //绿色
		canvas.drawCircle(circleX, circleY, radius_green, p); //画实心圆 
		
		p.setARGB(200, 139, 179, 55); 
		p.setStrokeWidth(5 * FONT_DENSITY); 
		p.setStyle(Paint.Style.STROKE); 
		
		RectF oval = new RectF(circleX - radius_gray, 
	    		circleY - radius_gray, 
	    		circleX + radius_gray, 
	    		circleY + radius_gray);// 设置个新的长方形，扫描测量 
		// The arc starts at -90 degrees (the top) and sweeps clockwise 3.6 degrees per percent, so
		// 81 gives 291.6 degrees; values above 100 are not clamped.
		canvas.drawArc(oval, -90, (float)(mCircleProgress*3.6), false, p); //画圆弧，第三个参为圆弧的度数，如果第四个参为true，就是画扇形 
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * FONT_DENSITY + 0.5f);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		float aa = textPaint.getFontMetrics().bottom-textPaint.getFontMetrics().top;
		// Adding a quarter of the font height to the baseline centres the text roughly on the
		// circle.
		canvas.drawText(mCircleProgress + "%", circleX, circleY + aa/4.0f, textPaint);  
		
	}
	
	public void setProgress(int progress){
		mCircleProgress = progress;
        invalidate();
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
	
}
