/*
 * Image view that shows its picture cut to a circle with a ring border. onSizeChanged builds a
 * circular mask path and the ring bounds. Inside an offscreen layer, onDraw paints a light gray
 * disc and the image, clears everything outside the circle, then strokes the ring. Border width
 * and colour come from the RoundedImageView attributes, and a background set on the view is moved
 * into the image.
 */
package cydelor.group.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.ImageView;

import cydelor.group.R;

public class RoundImageView extends ImageView
{
	/**
	 * Border width in pixels used when the attribute is absent.
	 */
	private int SIX_PX = 4;
	Paint mMaskPaint;
	Path mMaskPath;// 画笔画出蒙版
	RectF rectF;
	Paint roundPaint;// 画出边的圆
	private float paintStrokeWidth;
	private int painStrokeColor;

	DisplayMetrics metrics;

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
		// init runs first so that processBac builds the ring paint from the attribute values; the
		// one-argument constructor skips init, leaving width and colour at 0.
		processBac();
		

	}

	public RoundImageView(Context context)
	{
		super(context);
		processBac();
	}

	private void processBac()
	{
		Drawable dw = getBackground();
		if (null != dw)
		{
			setBackgroundDrawable(null);
			// Without an image, the background drawable becomes the image so it is cropped as
			// well.
			if (null == getDrawable())
				setImageDrawable(dw);
		}

		mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(paintStrokeWidth);
		roundPaint.setColor(painStrokeColor);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		// A separate layer makes the CLEAR mask erase only this view's pixels, not what lies
		// behind it.
		int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		Paint p = new Paint();
		p.setColor(Color.LTGRAY);
		canvas.drawCircle(getWidth()/2, getHeight()/2, getHeight()/2, p);
		super.onDraw(canvas);
        // mMaskPath stays null until the first size change, and until then the image is drawn
        // unmasked.
        if(mMaskPath!=null){
        	//半径减掉一半stroke
        	canvas.drawPath(mMaskPath, mMaskPaint);
        	canvas.drawArc(rectF, 0, 360, false, roundPaint);
        }

		canvas.restoreToCount(saveCount);
    
	}

	@SuppressLint("NewApi")
	private void init(Context mContext, AttributeSet attrs)
	{
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		paintStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, SIX_PX);
		painStrokeColor = typedArray.getColor(R.styleable.RoundedImageView_border_color, Color.WHITE);
	}

	private void generateNewSize(int width, int height)
	{
		mMaskPath = new Path();
		mMaskPath.addCircle(getWidth()/2, getHeight()/2, getHeight()/2, Path.Direction.CCW);
		// 与当前Path路径取反，以便生成正确的Path用来遮罩，不然什么都遮罩，什么都不显示
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		float s =paintStrokeWidth/2f;
		
		// A square with sides equal to the height, centred horizontally and inset by half the
		// stroke so the ring stays inside the circle: width 200, height 100 and stroke 4 give (52,
		// 2, 148, 98).
		rectF = new RectF((width - height) / 2f + s, s,
				(width + height) / 2f - s, height-s);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w!=oldw||h!=oldh)
			generateNewSize(w, h);
	}
   
}
