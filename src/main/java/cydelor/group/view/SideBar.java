/*
 * Splits its height into 27 equal bands, one each for A–Z and '#', and maps a touch's Y position
 * to a band. onTouchEvent keeps the picked index in choose and, only when it changes, updates the
 * optional text view, tells the listener and redraws. onDraw reads choose to draw that letter red,
 * bold and at selectTextSize. Lifting or cancelling clears choose and hides the text view without
 * telling the listener.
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
import android.widget.TextView;

/**
 * A–Z letter bar at the side of a list. Touching or sliding over it picks a letter: the letter is
 * drawn larger, shown in the choose text view while the finger is down, and reported to the
 * listener each time it changes.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#" };

	public interface OnTouchingChangedListener {
		void onTouchingChanged(String s);
	}

	private OnTouchingChangedListener listener;
	private TextView chooseText;
	private final Paint paint = new Paint();
	/** Letter size and size of the picked letter, in sp. */
	private int textSize = 12;
	private int selectTextSize = 16;
	/**
	 * -1 means no letter is picked, so onDraw draws every letter plain.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowChooseText(TextView textView) {
		chooseText = textView;
	}

	public void setTextSize(int textSize, int selectTextSize) {
		this.textSize = textSize;
		this.selectTextSize = selectTextSize;
		// Only a redraw is needed: the bands depend on the view's height, not on the text size.
		invalidate();
	}

	public void setOnTouchingChangedListener(OnTouchingChangedListener l) {
		listener = l;
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources()
				.getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: a height of 540 gives 540 / 27 = 20 px per letter.
		float single = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		for (int i = 0; i < LETTERS.length; i++) {
			boolean picked = i == choose;
			paint.setColor(picked ? Color.RED : Color.GRAY);
			paint.setFakeBoldText(picked);
			// Sizes are kept in sp and converted on every draw, so the picked letter's size is
			// switched letter by letter.
			paint.setTextSize(sp(picked ? selectTextSize : textSize));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of the band: with 20 px bands, "A" is drawn at y =
			// 20 and "B" at y = 40.
			float y = single * i + single;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: height 540, touch at y = 250 gives 250 / 540 * 27 = 12.5, so index 12, the
		// letter "M". The index is computed before the up check but is used only for other
		// actions.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (chooseText != null) {
				chooseText.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Touches outside the bar, and moves within the letter already picked, change nothing.
		if (index >= 0 && index < LETTERS.length && index != choose) {
			choose = index;
			if (chooseText != null) {
				chooseText.setText(LETTERS[index]);
				chooseText.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onTouchingChanged(LETTERS[index]);
			}
			invalidate();
		}
		return true;
	}
}
