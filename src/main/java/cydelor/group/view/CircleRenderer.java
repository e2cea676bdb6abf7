/*
 * Drawing state for the circular progress view: the oval rectangle and four paints. setFill
 * switches the three arc paints between fill and stroke and then re-runs setStrokeWidth.
 * setStrokeWidth recomputes the oval from the view's current size and padding and invalidates the
 * view. The oval is only recomputed in updateSize, so updateSize must run again when the view is
 * resized.
 */
package cydelor.group.view;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * What CircleProgress draws with: the ring's bounds, its paints and where the arcs start.
 */
class CircleRenderer {

	private final View view;
	final RectF ovalRect = new RectF();
	final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -90 degrees is twelve o'clock in Android's clockwise angles, so arcs begin at the top.
	 */
	final float startAngle = -90;
	/** A filled pie (true) or a ring of the stroke width. */
	boolean useCenter = true;
	/** The style the layout gives; kept, not drawn otherwise. */
	int style;
	private int strokeWidth = 5;

	CircleRenderer(View view) {
		this.view = view;
		backgroundPaint.setColor(0xFFE0E0E0);
		mainPaint.setColor(CircleProgress.color);
		subPaint.setColor(0x6600BA40);
		textPaint.setColor(0xFFFFFFFF);
		// 14 scaled pixels, so the text follows the user's font size setting.
		textPaint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
		// Runs in the constructor, when the view usually has no size yet, so the oval can be empty
		// until updateSize runs again.
		setFill(true);
	}

	void setFill(boolean fill) {
		useCenter = fill;
		Paint.Style paintStyle = fill ? Paint.Style.FILL : Paint.Style.STROKE;
		backgroundPaint.setStyle(paintStyle);
		mainPaint.setStyle(paintStyle);
		subPaint.setStyle(paintStyle);
		setStrokeWidth(strokeWidth);
	}

	void setStrokeWidth(int width) {
		strokeWidth = width;
		mainPaint.setStrokeWidth(width);
		subPaint.setStrokeWidth(width);
		backgroundPaint.setStrokeWidth(width);
		updateSize(view.getWidth(), view.getHeight());
		view.invalidate();
	}

	void setTextColor(int color) {
		textPaint.setColor(color);
	}

	/** A ring lies inside the view by half its stroke, so it is not cut at the edges. */
	void updateSize(int w, int h) {
		// Example: a 200x200 view with no padding and a 10 px stroke gives a ring oval from 5 to
		// 195, while a filled pie uses 0 to 200.
		float inset = useCenter ? 0 : strokeWidth / 2f;
		ovalRect.set(view.getPaddingLeft() + inset, view.getPaddingTop() + inset,
				w - view.getPaddingRight() - inset, h - view.getPaddingBottom() - inset);
	}
}
