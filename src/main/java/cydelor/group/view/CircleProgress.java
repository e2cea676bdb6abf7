package cydelor.group.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import cn.velnovex.edog.R;
import cydelor.group.utils.Utils;

/**
 * 
 * 环形进度条
 * 
 * Also a countdown ("cartoon"): startCartoom(seconds) fills the ring once a second and, when the
 * time is up, calls the CircleProgressListenter. In the chat state the seconds still to go are
 * kept in Utils.CIRCLE_CURRENT_PROGRESS, so a chat screen opened meanwhile stays locked as long.
 */
public class CircleProgress extends View {

	/** Called once when a countdown started by startCartoom runs out. */
	public interface CircleProgressListenter {
		void endListenter();
	}

	private static final long TICK_MILLIS = 1000;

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

	// The countdown.
	/** The seconds still to go are the value drawn in the middle. */
	private boolean showRemainTime = false;
	/** The countdown is the chat room's speaking cooldown. */
	private boolean chatState = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int remainSeconds;
	private boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			remainSeconds--;
			setMainProgress(max - remainSeconds);
			showRemainSeconds();
			if (chatState) {
				Utils.CIRCLE_CURRENT_PROGRESS = Math.max(remainSeconds, 0);
			}
			if (remainSeconds <= 0) {
				running = false;
				if (textHelper.getListener() != null) {
					textHelper.getListener().endListenter();
				}
			} else {
				handler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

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
	 * The colour of the text in the middle, given as a colour resource.
	 */
	public void setTextColorRes(int resId) {
		renderer.textPaint.setColor(getResources().getColor(resId));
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

	public void setCircleProgressListenter(CircleProgressListenter listener) {
		textHelper.setListener(listener);
	}

	public CircleProgressListenter getCircleProgressListenter() {
		return textHelper.getListener();
	}

	/** A filled pie, or a ring of the stroke width. */
	public void setFill(boolean fill) {
		renderer.setFill(fill);
	}

	/** The middle shows the seconds the countdown still has to go. */
	public void showRemainTimeText() {
		showRemainTime = true;
		showRemainSeconds();
	}

	private void showRemainSeconds() {
		if (showRemainTime) {
			textHelper.setValue(Math.max(remainSeconds, 0));
		}
	}

	/** The countdown that follows is the chat room's speaking cooldown. */
	public void setChatState() {
		chatState = true;
	}

	/**
	 * Starts a countdown of the given seconds from an empty ring; any running one is dropped.
	 */
	public void startCartoom(int seconds) {
		handler.removeCallbacks(tick);
		max = Math.max(seconds, 1);
		remainSeconds = seconds;
		running = true;
		setMainProgress(0);
		showRemainSeconds();
		if (chatState) {
			Utils.CIRCLE_CURRENT_PROGRESS = Math.max(seconds, 0);
		}
		handler.postDelayed(tick, TICK_MILLIS);
	}

	/**
	 * Stops the countdown without calling the listener. A chat cooldown's remaining seconds stay
	 * in Utils.CIRCLE_CURRENT_PROGRESS, where the next countdown picks them up.
	 */
	public void stopCartoom() {
		running = false;
		handler.removeCallbacks(tick);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A countdown that keeps the chat cooldown goes on counting for the next screen.
		if (!chatState) {
			stopCartoom();
		}
	}
}
