package cn.velnovex.edog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.velnovex.edog.R;

/**
 * 
 * 环形进度条
 * 
 */
public class CircleProgress extends View {
	private Drawable backgroundDrawable;
	private int mainProgress;
	private int subProgress;
	private CircleRenderer renderer;
	private CircleTextHelper textHelper;
	private boolean showPercent = false;
	private boolean showValue = true;
	private String progressText;
	/**
	 * The colour is static, so an XML colour read by one instance becomes the default for every
	 * instance built after it.
	 */
	static int color = 0xFF00BA40;// 绿色

	int max;

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);

		// Attributes are read by index: 0 max, 1 fill, 3 text colour, 4 style, 5 colour. The text
		// colour default -1 is 0xFFFFFFFF, opaque white.
		max = a.getInteger(0, 100);
		boolean circleScale = a.getBoolean(1, true);

		color = a.getInt(5, color);

		renderer.setFill(circleScale);
		if (!circleScale) {
			// Outline mode uses a fixed 5 px stroke.
			renderer.setStrokeWidth(5);
		}

		int tmpColor = a.getColor(3, -1);
		renderer.setTextColor(tmpColor);
		int style = a.getInt(4, 0);
		renderer.style = style;
		a.recycle();
	}

	/**
	 * The argument goes straight to Paint.setColor, so pass a colour int, not a resource id.
	 */
	public void setTextColorRes(int resId) {
		renderer.textPaint.setColor(resId);
	}

	private void init() {
		renderer = new CircleRenderer(this);
		textHelper = new CircleTextHelper(this);

		this.max = 100;
		this.mainProgress = 0;
		this.subProgress = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		// A background's minimum size replaces the spec size. Both dimensions are resolved from
		// the width, so the view stays square.
		backgroundDrawable = this.getBackground();
		if (backgroundDrawable != null) {
			w = backgroundDrawable.getMinimumWidth();
			h = backgroundDrawable.getMinimumHeight();
		}

		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(w, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		renderer.updateSize(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 如果没有在xml里面来设置background的话，系统会自动设置背景为null
		if (null == backgroundDrawable)
			canvas.drawArc(renderer.ovalRect, 0, 360, renderer.useCenter, renderer.backgroundPaint);

		// The sub arc is drawn first, so the main arc paints over it. Angle = 360 * progress /
		// max; 25 of 100 gives 90 degrees.
		float mainProgressAngle = 360 * ((float) subProgress / (float) max);
		canvas.drawArc(renderer.ovalRect, renderer.startAngle, mainProgressAngle, renderer.useCenter,
				renderer.subPaint);

		mainProgressAngle = 360 * ((float) mainProgress / (float) max);
		canvas.drawArc(renderer.ovalRect, renderer.startAngle, mainProgressAngle, renderer.useCenter,
				renderer.mainPaint);

		int middleTextwidth;
		int middleTextheight;
		if (showPercent) {
			// Integer division truncates, so 2 of 3 shows "66%". A max of 0 throws here.
			progressText = mainProgress * 100 / max + "%";
			float textwidth = renderer.textPaint.measureText(progressText);

			Rect bounds = new Rect();
			renderer.textPaint.getTextBounds(progressText, 0, progressText.length(),
					bounds);
			middleTextwidth = bounds.width();
			middleTextheight = bounds.height();

			// The text is centred horizontally. The baseline sits at (textHeight + viewHeight) /
			// 2, e.g. 20 and 100 give 60, so the text box is centred vertically.
			int middleX = (canvas.getWidth() - middleTextwidth) / 2;
			int middleY = (middleTextheight + canvas.getHeight()) / 2;

			canvas.drawText(progressText, middleX, middleY, renderer.textPaint);
		} else if (showValue) {
			progressText = "" + textHelper.getValue();

			float textwidth = renderer.textPaint.measureText(progressText);

			Rect bounds = new Rect();
			renderer.textPaint.getTextBounds(progressText, 0, progressText.length(),
					bounds);
			middleTextwidth = bounds.width();
			middleTextheight = bounds.height();

			int middleX = (getWidth() - middleTextwidth) / 2;
			int middleY = (middleTextheight + getHeight()) / 2;

			canvas.drawText(progressText, middleX, middleY, renderer.textPaint);
		}
	}

	/**
	 * Clamps to [0, max]. Changing max later does not re-clamp a stored value.
	 */
	public synchronized void setMainProgress(int progress) {
		this.mainProgress = progress;
		if (this.mainProgress < 0) {
			this.mainProgress = 0;
		}

		if (this.mainProgress > max) {
			this.mainProgress = max;
		}

		invalidate();
	}

	public synchronized int getMainProgress() {
		return this.mainProgress;
	}

	/**
	 * Restores only the display mode, not the progress values.
	 */
	public synchronized void reset() {
		showValue = true;
		showPercent = false;
	}

	public synchronized void setSubProgress(int progress) {
		this.subProgress = progress;
		if (this.subProgress < 0) {
			this.subProgress = 0;
		}

		if (this.subProgress > max) {
			this.subProgress = max;
		}

		invalidate();
	}

	public synchronized int getSubProgress() {
		return this.subProgress;
	}

	/**
	 * The width becomes the text helper's value shown in the centre; the renderer's stroke is
	 * untouched.
	 */
	public void setStrokeWidth(int width) {
		textHelper.setValue(width);
	}

	public void resetValues() {
		textHelper.reset();
	}

	public void setCircleProgressListenter(ProgressListener listener) {
		textHelper.setListener(listener);
	}

	public ProgressListener getCircleProgressListenter() {
		return textHelper.getListener();
	}
}
