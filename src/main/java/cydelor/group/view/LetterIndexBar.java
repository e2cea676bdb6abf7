/*
 * Draws a caller-supplied column of letters, each in an equal band of the view's height, and maps
 * a touch's Y position to the band under it. setIndexLetter swaps the letters and clears the
 * highlight. onTouchEvent stores the band index in choose, tells the listener only when it
 * changes, and redraws so onDraw paints that letter red. Lifting or cancelling the touch clears
 * the highlight without telling the listener.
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

/**
 * Letter index at the side of the contact list: shows the given letters top to bottom and
 * reports the index of the letter under the finger while it is touched.
 */
public class LetterIndexBar extends View {

	public interface OnIndexChangeListener {
		void onIndexChange(int index);
	}

	private OnIndexChangeListener listener;
	private String[] letters = new String[0];
	private final Paint paint = new Paint();
	private int choose = -1;

	public LetterIndexBar(Context context) {
		super(context);
	}

	public LetterIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterIndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndexLetter(String[] letters) {
		// A null array becomes empty so onDraw and onTouchEvent can read length without a check;
		// the old choice is dropped because its index may not exist in the new array.
		this.letters = letters == null ? new String[0] : letters;
		choose = -1;
		invalidate();
	}

	public void setIndexChangeListener(OnIndexChangeListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = letters.length;
		if (n == 0) {
			return;
		}
		// Example: a height of 540 with 27 letters gives 20 px bands, so the text is 16 px unless
		// 14sp converts to less.
		float single = (float) getHeight() / n;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(single * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		for (int i = 0; i < n; i++) {
			// A null entry leaves its band blank but still takes up its share of the height.
			if (letters[i] == null) {
				continue;
			}
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			float x = getWidth() / 2f - paint.measureText(letters[i]) / 2f;
			// The baseline sits 80% of the way down the band, matching the 0.8 text size above.
			canvas.drawText(letters[i], x, single * i + single * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		int n = letters.length;
		if (n == 0) {
			return true;
		}
		// Example: height 600, 10 letters, touch at y = 125 gives 125 / 600 * 10 = 2.08, so index
		// 2. A y slightly above the top truncates toward zero and still picks the first letter;
		// touches farther out fall outside 0..n-1 and are ignored below.
		int index = (int) (event.getY() / getHeight() * n);
		// Moves within the same band neither notify nor redraw again.
		if (index >= 0 && index < n && index != choose) {
			choose = index;
			if (listener != null) {
				listener.onIndexChange(index);
			}
			invalidate();
		}
		return true;
	}
}
