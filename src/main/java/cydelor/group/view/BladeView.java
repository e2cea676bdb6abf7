/*
 * View that draws a list of letters in equal-height rows and maps the touch Y to a row. The chosen
 * row index drives both the drawing (red for the chosen row) and the listener, which is told only
 * when the row under the finger changes. Lifting or cancelling clears the highlight without
 * telling the listener. setIndexLetter replaces the list and clears the choice.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar of the friend list: shows the letters that the list has, top to bottom, and reports
 * the letter under the finger while it is touched.
 */
public class BladeView extends View {

	public interface OnIndexChangeListener {
		void onIndexChange(String s);
	}

	private OnIndexChangeListener listener;
	private List<String> letters = new ArrayList<String>();
	private final Paint paint = new Paint();
	/**
	 * -1 means that no row is highlighted.
	 */
	private int choose = -1;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndexLetter(List<String> letters) {
		// The given list is kept, not copied, so later changes to it affect drawing and touches.
		this.letters = letters == null ? new ArrayList<String>() : letters;
		choose = -1;
		invalidate();
	}

	public void setOnItemClickListener(OnIndexChangeListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = letters.size();
		if (n == 0) {
			return;
		}
		// Example: 260 px high with 26 letters gives 10 px rows and text of min(8 px, 14 sp).
		float single = (float) getHeight() / n;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(single * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		for (int i = 0; i < n; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			String s = letters.get(i);
			float x = getWidth() / 2f - paint.measureText(s) / 2f;
			// Each baseline sits 80% of the way down its row.
			canvas.drawText(s, x, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = letters.size();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		if (n == 0) {
			return true;
		}
		// Example: y = 95 in a 260 px view with 26 letters gives 9, the tenth letter. A Y outside
		// the view gives an out-of-range index, which is skipped, but a point just above the top
		// truncates to 0.
		int index = (int) (event.getY() / getHeight() * n);
		if (index >= 0 && index < n && index != choose) {
			choose = index;
			if (listener != null) {
				listener.onIndexChange(letters.get(index));
			}
			invalidate();
		}
		return true;
	}
}
