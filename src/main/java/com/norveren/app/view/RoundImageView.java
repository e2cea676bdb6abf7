/*
 * Shows its image clipped to a circle with a white ring around it. On each size change it builds
 * an inverse circle path and a ring rectangle, choosing the ring width from the view height.
 * onDraw draws the image into an offscreen layer, erases everything outside the circle with a
 * CLEAR paint, then strokes the ring.
 */
package com.norveren.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

public class RoundImageView extends ImageView{
	RectF rectF;
    Path mMaskPath;
    Paint mMaskPaint;
    Paint roundPaint;
    DisplayMetrics metrics;
    /**
     * Dip values converted to pixels in init, so at density 2 they become 8 and about 6.66. They
     * are the ring stroke widths for tall and short views.
     */
    private float SIX_PX = 4;
	private float FIVE_PX = (float) 3.33;
    private float paintStrokeWidth;

	public RoundImageView(Context context)
	{
		super(context);
		init();
		processBac();
	}

	// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		processBac();
	}

	/**
	 * 将背景图转为显示的图片
	 */
	private void processBac()
	{
		// A background drawable is moved into the image slot when no image is set, so it is
		// clipped to the circle too. If an image is already set, the background is just removed.
		Drawable dw = getBackground();
		if (dw != null) {
			setBackgroundDrawable(null);
			if (getDrawable() == null) {
				setImageDrawable(dw);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The offscreen layer makes CLEAR erase only this view's pixels, not what lies under it.
		// Before the first size change the mask is null, and the image draws unclipped.
		int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
		if (mMaskPath != null) {
	        canvas.drawPath(mMaskPath, mMaskPaint);
	        canvas.drawArc(rectF, 0, 360, false, roundPaint);
		}
		
		canvas.restoreToCount(saveCount);
			
	}
	
	@SuppressLint("NewApi")
	private void init() 
	{
        metrics = getContext().getResources().getDisplayMetrics();
        SIX_PX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIX_PX, metrics);
        FIVE_PX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FIVE_PX, metrics);
        
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setColor(Color.WHITE);
	}
	
	// 根据当前view 的宽高,生成mask路径 ,利用mMaskPaint 去 mask掉圆形以外的部分
    private void generateNewSize(int width, int height) 
    {
        mMaskPath = new Path();
        // A circle centered in the view with radius half the height. Inverse winding makes the
        // fill cover everything outside the circle, which the CLEAR paint erases.
        mMaskPath.addCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight()/2, Path.Direction.CCW);
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
        
        // The ring rectangle is a height-sized square centered horizontally and inset by half the
        // stroke so the ring stays inside the view. Width 200, height 100 and stroke 8 give 53.5,
        // 3.5, 146.5, 96.5.
        float left = (width - height) / 2f + paintStrokeWidth/2 - 0.5f;
        float top =  paintStrokeWidth/2 - 0.5f;
        float right = width - left ;
        float bottom = height - top ;
        rectF = new RectF(left, top, right, bottom);
    }
    
    // 每次宽高改变,需要重新生成需要展示的区域（generateNewSize)
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (w != oldw || h != oldh) {
        	// Views at least 90 px tall get the thicker stroke.
        	if (h >= 90) {
        		paintStrokeWidth = SIX_PX;
			} else {	
				paintStrokeWidth = FIVE_PX;
			}
        	roundPaint.setStrokeWidth(paintStrokeWidth);
            generateNewSize(w,h);
		}
    }
    
    
}
