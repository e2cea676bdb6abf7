/*
 * Draws a count badge: a filled circle for one character or a pill shape for more, with white text
 * centered on top. setText maps a number to the shown string and to visibility. onMeasure sizes
 * the view from DIAMETER and widens it for two or three characters. onDraw paints the background
 * and then the text. A null text, set by reset(), skips both drawing steps and the widening.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class OrangeTextView extends View {
	/**
	 * Null only after reset(); "0" is kept while hidden so measuring still sees one character.
	 */
	private String text = "0";
	/**
	 * Shared by all instances and overwritten by each constructor with 14dp in pixels, so the
	 * starting value counts only before any instance exists.
	 */
	public static float DIAMETER = 18.66f;

	public OrangeTextView(Context context) {
		super(context);
		init();
	}

	public OrangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight();
		float width = getWidth();

		drawBG(canvas, height, width);

		drawText(canvas, height, width);
	}

	/**
	 * 画背景
	 * 
	 * @param canvas
	 * @param height
	 * @param width
	 */
	private void drawBG(Canvas canvas, float height, float width) {
		if (text == null) {
			return;
		}
		if (text.length() == 1) {
			drawCircle(canvas, height);

		} else if (text.length() > 1) {
			drawOval(canvas, height, width);
		}
	}

	/**
	 * 设置显示的文字
	 * 
	 * @param num
	 */
	public void setText(int num) {
		// Zero and negative counts hide the view but keep its space; this branch does not request
		// a new layout or redraw, while the visible branches do because the text length may
		// change.
		if (num <= 0) {
			setVisibility(View.INVISIBLE);
			text = "0";
		} else {
			// Counts above 99 become the three-character "99+", so after setText the text is never
			// longer than three characters.
			if (num > 99) {
				setVisibility(View.VISIBLE);
				text = "99+";
			} else {
				setVisibility(View.VISIBLE);
				this.text = num + "";
			}
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Neither redraws nor relayouts; the effect shows at the next draw or measure.
	 */
	public void reset() {
		text = null;
	}

	private void init() {
		final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		DIAMETER = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
	}

	/**
	 * Paints the height-by-height square at the left edge with corner radius equal to the height;
	 * under the default measure a one-character view is square, so this fills it.
	 */
	private void drawCircle(Canvas canvas, float height) {
		if (text == null) {
			return;
		}
		RectF rect = new RectF(0, 0, height, height);
		float radius = height;
		Paint mPaints = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaints.setARGB(255, 252, 71, 52);
		canvas.drawRoundRect(rect, radius, radius, mPaints);
	}

	/**
	 * Example with DIAMETER 28 and two characters, width 36: the left half-circle lies in 0..28
	 * (angles 90 to 270) and the right one in 8..36 (270 to 450). The middle rectangle 14..22
	 * joins them; mHeight / 2 is integer division.
	 */
	private void drawOval(Canvas canvas, float height, float width) {
		int mHeight = (int) (1 * height);
		Paint mPaints = new Paint();
		mPaints.setAntiAlias(true);
		mPaints.setStyle(Paint.Style.FILL);

		mPaints.setARGB(255, 252, 71, 52);
		RectF rectleft = new RectF(0, 0, mHeight, mHeight);
		canvas.drawArc(rectleft, 90, 180, true, mPaints);
		RectF rectRight = new RectF(width - mHeight, 0, width, mHeight);
		canvas.drawArc(rectRight, 270, 180, true, mPaints);

		RectF rectMiddle = new RectF(mHeight / 2, 0, width - mHeight / 2, mHeight);
		canvas.drawRect(rectMiddle, mPaints);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Uses the parent's size only when it is exact; any other mode, AT_MOST included, gives
	 * DIAMETER truncated to whole pixels.
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		int result = (int) DIAMETER;
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		int result = (int) DIAMETER;
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		}

		// The widening applies even to an exact width: 28 becomes 36 for two characters and 47 for
		// three (28 * 1.7 = 47.6, truncated).
		if (text != null) {
			if (text.length() == 2) {
				result = (int) (result * 1.3f);
			} else if (text.length() == 3) {
				result = (int) (result * 1.7f);
			}
		}
		return result;
	}

	private void drawText(Canvas canvas, float height, float width) {
		if (text == null) {
			return;
		}
		Paint mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Align.CENTER);
		// Text size follows the drawn height, not DIAMETER, so an exact height from the parent
		// scales the digits too.
		mTextPaint.setTextSize(height * (float) 0.8);

		FontMetrics fm = mTextPaint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		// The text box spans from baseline + top to baseline + bottom. Putting its bottom at
		// height minus half the spare space, (height - fontHeight) / 2, centers it vertically.
		float ypoint = height - (height - fontHeight) / 2 - fm.bottom;
		int xpoint = (int) width;
		// With Align.CENTER, x marks the middle of the text; xpoint / 2 is integer division of the
		// truncated width.
		canvas.drawText(text, xpoint / 2, ypoint, mTextPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
