package cydelor.group.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import cydelor.group.R;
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
	private boolean showPercent = false;
	private boolean showValue = true;
	/** The seconds still to go are drawn in the middle instead of the value. */
	private boolean showRemainTime = false;
	/** The countdown is the chat room's speaking cooldown. */
	private boolean chatState = false;
	private String progressText;
	/** The value drawn in the middle when neither percent nor remaining time is shown. */
	private int value;
	/**
	 * The colour is static, so an XML colour read by one instance becomes the default for every
	 * instance built after it.
	 */
	static int color = 0xFF00BA40;// 绿色

	int max;

	// What the old CircleRenderer held: the ring's bounds and paints.
	private final RectF ovalRect = new RectF();
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean useCenter = true;
	private int strokeWidth = 5;
	private final float startAngle = -90;

	// The countdown.
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CircleProgressListenter listener;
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
			if (chatState) {
				Utils.CIRCLE_CURRENT_PROGRESS = Math.max(remainSeconds, 0);
			}
			if (remainSeconds <= 0) {
				running = false;
				if (listener != null) {
					listener.endListenter();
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

		max = a.getInteger(R.styleable.CircleProgressBar_max, 100);
		boolean circleScale = a.getBoolean(R.styleable.CircleProgressBar_fill, true);

		color = a.getColor(R.styleable.CircleProgressBar_Paint_Color, color);
		mainPaint.setColor(color);
		subPaint.setColor(a.getColor(R.styleable.CircleProgressBar_Paint_Sub_Color,
				subPaint.getColor()));
		backgroundPaint.setColor(a.getColor(R.styleable.CircleProgressBar_Paint_bg_color,
				backgroundPaint.getColor()));
		strokeWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar_Paint_Width,
				strokeWidth);

		setFill(circleScale);
		a.recycle();
	}

	private void init() {
		this.max = 100;
		this.mainProgress = 0;
		this.subProgress = 0;
		backgroundPaint.setColor(0xFFE0E0E0);
		mainPaint.setColor(color);
		subPaint.setColor(0x6600BA40);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		setFill(true);
	}

	/** A filled pie, or a ring of the stroke width. */
	public void setFill(boolean fill) {
		useCenter = fill;
		Paint.Style style = fill ? Paint.Style.FILL : Paint.Style.STROKE;
		backgroundPaint.setStyle(style);
		mainPaint.setStyle(style);
		subPaint.setStyle(style);
		mainPaint.setStrokeWidth(strokeWidth);
		subPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		updateOval(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * The colour of the text in the middle, given as a colour resource.
	 */
	public void setTextColorRes(int resId) {
		textPaint.setColor(getResources().getColor(resId));
		invalidate();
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
		updateOval(w, h);
	}

	private void updateOval(int w, int h) {
		float inset = useCenter ? 0 : strokeWidth / 2f;
		ovalRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 如果没有在xml里面来设置background的话，系统会自动设置背景为null
		if (null == backgroundDrawable)
			canvas.drawArc(ovalRect, 0, 360, useCenter, backgroundPaint);

		// The sub arc is drawn first, so the main arc paints over it. Angle = 360 * progress /
		// max; 25 of 100 gives 90 degrees.
		float mainProgressAngle = 360 * ((float) subProgress / (float) max);
		canvas.drawArc(ovalRect, startAngle, mainProgressAngle, useCenter, subPaint);

		mainProgressAngle = 360 * ((float) mainProgress / (float) max);
		canvas.drawArc(ovalRect, startAngle, mainProgressAngle, useCenter, mainPaint);

		if (showRemainTime) {
			progressText = "" + Math.max(remainSeconds, 0);
		} else if (showPercent) {
			// Integer division truncates, so 2 of 3 shows "66%".
			progressText = mainProgress * 100 / max + "%";
		} else if (showValue) {
			progressText = "" + value;
		} else {
			return;
		}
		Rect bounds = new Rect();
		textPaint.getTextBounds(progressText, 0, progressText.length(), bounds);
		// The text is centred; its baseline sits at (textHeight + viewHeight) / 2.
		int middleX = (getWidth() - bounds.width()) / 2;
		int middleY = (bounds.height() + getHeight()) / 2;
		canvas.drawText(progressText, middleX, middleY, textPaint);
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
		showRemainTime = false;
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

	/** The value shown in the middle. */
	public void setStrokeWidth(int width) {
		value = width;
		invalidate();
	}

	public void resetValues() {
		value = 0;
		invalidate();
	}

	/** The middle shows the seconds the countdown still has to go. */
	public void showRemainTimeText() {
		showRemainTime = true;
		invalidate();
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

	public void setCircleProgressListenter(CircleProgressListenter listener) {
		this.listener = listener;
	}

	public CircleProgressListenter getCircleProgressListenter() {
		return listener;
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
