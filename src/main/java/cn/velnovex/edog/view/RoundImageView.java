/*
 * Shows its image clipped to a circle with a white ring around it. onDraw draws the normal image
 * into an offscreen layer, erases everything outside a circle of radius height/2 centred in the
 * view, then strokes the ring. The erase path and ring rectangle are rebuilt in onSizeChanged, so
 * nothing is clipped before the first size is known. A background set on the view is moved into
 * the image so that it is clipped too.
 */
package cn.velnovex.edog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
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

public class RoundImageView extends ImageView {
	Paint borderPaint;
	Paint maskPaint;
	RectF borderRect;
	Path clipPath;
	DisplayMetrics metrics;
	/**
	 * Dip values converted to pixels in initPaints and used as the ring's stroke width.
	 */
	private float radiusLarge = 4f;
	private float radiusSmall = 3.33f;
	private float strokeWidth;

	public RoundImageView(Context context) {
		super(context);
		initPaints();
		stripBackground();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		stripBackground();
	}

	private void stripBackground() {
		Drawable background = getBackground();
		if (background != null) {
			setBackgroundDrawable(null);
			// An existing image wins; the background is then simply dropped.
			if (getDrawable() == null) {
				setImageDrawable(background);
			}
		}
	}

	/**
	 * The layer keeps the CLEAR paint from erasing pixels the parent drew beneath this view;
	 * restoreToCount composites the result back.
	 */
	protected void onDraw(Canvas canvas) {
		// 4: alpha layer save flag
		int id = canvas.saveLayerAlpha(0, 0, canvas.getWidth(),
				canvas.getHeight(), 255, 4);
		super.onDraw(canvas);
		if (this.clipPath != null) {
			// The inverse fill covers everything outside the circle, and the CLEAR mode turns it
			// transparent.
			canvas.drawPath(this.clipPath, this.maskPaint);
			canvas.drawArc(borderRect, 0, 360, false, borderPaint);
		}
		canvas.restoreToCount(id);
	}

	@SuppressLint("NewApi")
	private void initPaints() {
		metrics = getContext().getResources().getDisplayMetrics();
		radiusLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				radiusLarge, metrics);
		radiusSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				radiusSmall, metrics);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
	}

	@SuppressLint("DrawAllocation")
	private void updatePath(int w, int h) {
		clipPath = new Path();
		clipPath.addCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2,
				Path.Direction.CCW);
		clipPath.setFillType(Path.FillType.INVERSE_WINDING);
		// calculates the coordinates of path
		float inset = strokeWidth / 2 - 0.5f;
		// A square of side h centred horizontally, inset so the ring lies inside it: w 120, h 100
		// and an 8 px stroke give inset 3.5 and the rect (13.5, 3.5, 106.5, 96.5).
		borderRect = new RectF((w - h) / 2f + inset, inset, (w + h) / 2f - inset, h - inset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			// Heights of 90 px and up get the thicker ring.
			if (h >= 90) {
				strokeWidth = radiusLarge;
			} else{
				strokeWidth = radiusSmall;
			}
			borderPaint.setStrokeWidth(strokeWidth);
			updatePath(w, h);
		}
	}
}
