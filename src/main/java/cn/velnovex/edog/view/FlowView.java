/*
 * Draws a horizontal progress bar with a rounded right end, segment marks and a centred
 * "progress/max" label. onSizeChanged runs initSize, which turns the view size into the geometry
 * and the gray paint that the drawing code reads, so no drawing works before the first size
 * change. Each onDraw builds three full-size bitmaps in order (gray background, green progress
 * with label, border) and stacks them onto one result. setProgress and initSize both derive
 * progressX from progress, max and startX, so the bar is right whether progress is set before or
 * after the size is known.
 */
package cn.velnovex.edog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class FlowView extends View {
	/**
	 * Placeholder values; initSize replaces all of these geometry fields from the real size and
	 * display density.
	 */
	float barHeight = 10;
	float borderWidth = 1;// px
	float gapWidth = 1.5f;
	float progressX = 0;
	float cornerRadius = 5;
	private String label = "0/100";// 要输出的文字
	private float labelSize = 10;// 要输出的文字尺寸
	private int progress = 0;
	private int max = 100;
	float startX;
	float width;// 宽度
	float height;// 高度
	Paint primaryPaint;
	Paint secondaryPaint;
	Paint grayPaint;// 灰色
	float centerY;
	float stepWidth;// 每个色块的宽度
	float strokeWidth;
	DisplayMetrics metrics;

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPrimaryPaint();
		initSecondaryPaint();
	}

	public FlowView(Context context) {
		super(context);
		initPrimaryPaint();
		initSecondaryPaint();
	}

	private void initSize(int w, int h) {
		metrics = getContext().getResources().getDisplayMetrics();
		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				metrics);
		// The centre of the round end, half the height in from the right edge, and the x that full
		// progress reaches: 300 by 24 px gives 288.
		startX = w - h / 2.0f;// 左边的0位置 通常颜色的变化都在条形图的宽度，而不是控件的宽度范围
		width = w;
		height = h;

		// One border width is kept above and below; with 1 dp at density 2 and height 24, the bar
		// is 20 px high and its end radius 10.
		barHeight = height - borderWidth * 2;
		gapWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
				metrics);
		cornerRadius = barHeight / 2;
		centerY = height / 2.0f;

		// Marks are spaced a fifth of the full view width apart, e.g. 60 px on a 300 px view.
		stepWidth = width / 5;
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				metrics);
		grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		grayPaint.setStyle(Paint.Style.FILL);

		// Scales the stored progress onto 0..startX in float arithmetic: 50 of 100 with startX 288
		// gives 144.
		progressX = startX * progress / max;// 之前设置过进度

		postInvalidate();

	}

	private void initPrimaryPaint() {
		primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		primaryPaint.setARGB(255, 30, 175, 66);
		primaryPaint.setStyle(Paint.Style.FILL);
	}

	private void initSecondaryPaint() {
		secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		secondaryPaint.setARGB(255, 39, 177, 69);
		secondaryPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	// 控制view的高度
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		float targetSize = 12;
		targetSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				targetSize, getContext().getResources().getDisplayMetrics());
		// Only EXACTLY takes the given size; any other mode returns the 12 dp default, e.g. 24 px
		// at density 2.
		if (specMode == MeasureSpec.AT_MOST) {
		} else if (specMode == MeasureSpec.EXACTLY) {
			targetSize = specSize;
		}
		return (int) targetSize;
	}

	// 控制view的宽度
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		float targetSize = 150;
		targetSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				targetSize, getContext().getResources().getDisplayMetrics());
		// Same rule as the height: EXACTLY wins, otherwise 150 dp.
		if (specMode == MeasureSpec.AT_MOST) {
		} else if (specMode == MeasureSpec.EXACTLY) {
			targetSize = specSize;
		}
		return (int) targetSize;
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		Bitmap b = renderBitmap(getWidth(), getHeight());
		c.drawBitmap(b, 0, 0, null);
	}

	private Bitmap renderBitmap(int w, int h) {
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(result);
		Bitmap background = renderBackground();
		// The background and progress layers are drawn one border width down so the bar sits
		// between the top and bottom border lines; the border layer is drawn last, over both.
		c.drawBitmap(background, 0, borderWidth, null);
		Bitmap progress = renderProgress();
		c.drawBitmap(progress, 0, borderWidth, null);
		Bitmap border = renderBorder();
		c.drawBitmap(border, 0, 0, null);

		return result;
	}

	private Bitmap renderProgress() {
		Bitmap progress = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(progress);
		// Fill, round end and marks all stop at progressX, so the green part covers only marks
		// whose x is below it.
		drawBar(c, progressX + 1, barHeight, primaryPaint);
		drawRoundEnd(c, progressX, cornerRadius, primaryPaint);
		drawSegments(c, progressX, barHeight, secondaryPaint);
		drawLabel(c);
		return progress;
	}

	private Bitmap renderBackground() {
		Bitmap background = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(background);
		grayPaint.setARGB(255, 207, 221, 213);
		drawBar(c, startX, barHeight, grayPaint);
		drawRoundEnd(c, startX, cornerRadius, grayPaint);
		drawSegments(c, startX, barHeight, grayPaint);
		return background;
	}

	/**
	 * Draws (width / stepWidth) vertical dark small bars on top of light/dark
	 * sections
	 */
	private void drawSegments(Canvas c, float width, float height, Paint p) {
		float mGapWidth = gapWidth;
		Path segmentPath = new Path();
		// Truncated count of marks fitting in the given width, each drawn gapWidth wide at i *
		// stepWidth: with stepWidth 60, a width of 144 gives 2 marks, at 60 and 120, and 288 gives
		// 4.
		int segmentCount = (int) (width / stepWidth);
		for (int i = 1; i <= segmentCount; ++i) {
			float markX = i * stepWidth;
			RectF segmentRect = new RectF(markX, mGapWidth, markX + mGapWidth,
					height - mGapWidth);
			segmentPath.addRect(segmentRect, Path.Direction.CCW);
		}
		c.drawPath(segmentPath, p);
	}

	/**
	 * Draw background bar
	 */
	private void drawBar(Canvas c, float width, float height, Paint p) {
		RectF rect = new RectF(0, 0, width, height);
		c.drawRect(rect, p);
	}

	/**
	 * Draw number text
	 */
	private void drawLabel(Canvas canvas) {
		// Uses the full view width and height, so the label is centred on the whole view, not on
		// the filled part; metrics must already be set by initSize.
		float h = height;
		float w = width;
		if (label != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, labelSize, metrics));
			p.setColor(Color.BLACK);
			p.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics ftmtcs = p.getFontMetrics();
			// Centres the font's box vertically: with box height t = bottom - top, the box's
			// bottom edge sits at h - (h - t) / 2, and the baseline is that minus bottom.
			float y = (h - (h - (ftmtcs.bottom - ftmtcs.top)) / 2) - ftmtcs.bottom;
			canvas.drawText(label, w / 2, y, p);
		}
	}

	/**
	 * Paints round end at the specified X pixels of width
	 */

	private void drawRoundEnd(Canvas c, float xPos, float radius, Paint p) {
		// A circle of the given radius centred on xPos at the bar's mid height; starting at 270
		// degrees and sweeping 180 draws its right half, and with a fill paint that half-disc is
		// the rounded end.
		final RectF r = new RectF(xPos - radius, 0, xPos + radius,
				radius * 2);
		c.drawArc(r, 270, 180, false, p);
	}

	/**
	 * Border bitmap
	 */
	private Bitmap renderBorder() {
		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setARGB(255, 199, 215, 206);

		// The top and bottom lines run only to where the right arc begins, half the height from
		// the right edge; the left side gets no line.
		RectF topRect = new RectF(0, 0, width - centerY, borderWidth);
		RectF bottomRect = new RectF(0, height - borderWidth, width - centerY,
				height);
		c.drawRect(topRect, p);
		c.drawRect(bottomRect, p);

		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(borderWidth);
		// The stroke rectangle is inset by half the stroke width so the whole stroked arc stays
		// inside the bitmap.
		final RectF r = new RectF(width - centerY * 2 - borderWidth / 2,
				borderWidth / 2, width - borderWidth / 2, height - borderWidth
						/ 2);
		c.drawArc(r, 270, 180, false, p);
		return result;
	}
	
	/**
	 * 设置条带内容
	 */
	public void setProgress(int mprogress, int mmax) {
		// A max of zero or less is ignored entirely; a progress above max is clamped, so (150,
		// 100) shows 100/100 and a full bar.
		if (mmax > 0) {
			if (mprogress > mmax) {
				mprogress = mmax;
			}
			this.progress = mprogress;
			this.max = mmax;

			this.label = mprogress + "/" + mmax;
			progressX = startX * progress / max;// 绘制条带的起点X坐标值
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSize(w, h);
	}

}
