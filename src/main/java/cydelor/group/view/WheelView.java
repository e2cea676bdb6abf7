/*
 * The wheel's position is currentItem plus scrollingOffset pixels. Drags feed doScroll directly;
 * flings and snaps run through the Scroller, and computeScroll passes each frame's change in the
 * scroller's Y to doScroll. When movement ends off-centre, justify animates the remaining offset
 * back to zero. isScrolling pairs one onScrollingStarted with one onScrollingFinished per
 * movement, and justifying marks that the scroller is running a snap rather than a fling.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * 
 * A vertical wheel of the adapter's items. The current item sits in the middle on the centre
 * drawable, in the value text style, with the label beside it; the others above and below are
 * drawn in the items text style. Dragging or flinging turns the wheel; it always comes to rest on
 * an item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Length of the snap animation in milliseconds.
	 */
	private static final int SNAP_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private String label;

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;
	/** How far right of the middle the label starts, in pixels. */
	private int drawValueOffset = 0;

	/** Pixels the wheel is turned past currentItem (positive: towards the next items). */
	private int scrollingOffset = 0;
	/**
	 * Set by the first startScrolling of a movement and cleared by finishScrolling, so each
	 * listener call fires once per movement.
	 */
	private boolean isScrolling = false;
	private boolean justifying = false;
	private final Scroller scroller;
	/**
	 * Every scroller run starts at 0; this holds the last Y applied, so computeScroll passes only
	 * the change since the previous frame.
	 */
	private int lastScrollY;
	private float lastTouchY;
	private final GestureDetector gestureDetector;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(0xFF999999);
		itemsPaint.setTextSize(18 * density);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(0xFF000000);
		valuePaint.setTextSize(22 * density);
		labelPaint.setColor(0xFF000000);
		labelPaint.setTextSize(16 * density);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Accepting the down event keeps the detector tracking the gesture, so it can
				// report a fling on release.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				int itemHeight = getItemHeight();
				// The velocity is negated so that a finger moving up turns the wheel towards later
				// items, as a drag does. The bounds allow the height of all items either way;
				// doScroll still stops at the first and last item.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0,
						-itemHeight * getItemsCount(), itemHeight * getItemsCount());
				justifying = false;
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The old index may not exist in the new adapter, so the wheel goes back to the first
		// item.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves the wheel to the item at once; an index out of range is ignored. */
	public void setCurrentItem(int index) {
		// Out-of-range and unchanged indexes return early, so listeners are told only of a real
		// change.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		scrollingOffset = 0;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		// At least one row is kept, so the measured height is never zero.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** Colour and size (pixels) of the label. */
	public void setLabelText(int color, int size) {
		labelPaint.setColor(color);
		labelPaint.setTextSize(size);
		invalidate();
	}

	/** Colour and size (pixels) of the current item. */
	public void setValueText(int color, int size) {
		valuePaint.setColor(color);
		valuePaint.setTextSize(size);
		// Text size sets the item height, so the view is measured again; the label does not affect
		// it and only redraws.
		requestLayout();
		invalidate();
	}

	/** Colour and size (pixels) of the other items. */
	public void setItemsText(int color, int size) {
		itemsPaint.setColor(color);
		itemsPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/** How far right of the middle the label starts, in pixels. */
	public void setDrawValueOffset(int offset) {
		drawValueOffset = offset;
		invalidate();
	}

	/** Drawn behind the current item. */
	public void setCenterDrawable(Drawable drawable) {
		centerDrawable = drawable;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		float text = Math.max(itemsPaint.getTextSize(), valuePaint.getTextSize());
		// Rows are twice the larger text size. Example: 18 and 22 sp at a scaled density of 2 give
		// 36 and 44 px, so rows are 88 px.
		return Math.max(1, (int) (text * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (120 * getResources().getDisplayMetrics().density);
		// Example: 88 px rows with 5 visible items give 440 px plus padding; resolveSize lets the
		// parent's spec override both sizes.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		if (adapter == null) {
			return;
		}
		// One extra row is drawn on each side so items sliding in are visible. Example: 5 visible
		// items give half = 3, drawing rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			String text = adapter.getItem(index);
			// A null item is skipped, leaving blanks past the ends when the adapter returns null
			// out of range, as NumericWheelAdapter does.
			if (text == null) {
				continue;
			}
			Paint paint = (i == 0) ? valuePaint : itemsPaint;
			float y = centerY + i * itemHeight - scrollingOffset
					- (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
		}
		if (label != null) {
			float y = centerY - (labelPaint.descent() + labelPaint.ascent()) / 2;
			canvas.drawText(label, centerX + drawValueOffset, y, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves a touch on a disabled or empty wheel to the parent.
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling or snap so the finger takes over.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			float y = event.getY();
			// A finger moving up gives a positive delta, turning the wheel towards later items.
			doScroll((int) (lastTouchY - y));
			lastTouchY = y;
			break;
		default:
			break;
		}
		// The detector sees every event, so on release it can tell whether the gesture was a
		// fling.
		boolean flung = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// After a fling, computeScroll snaps once the fling ends; otherwise the wheel snaps
			// here.
			if (!flung && scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Turns the wheel by delta pixels, stepping currentItem as whole items pass. */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		int old = currentItem;
		// Example with 88 px rows: an offset of 50 passes the half row of 44, so currentItem moves
		// on and the offset becomes -38.
		while (scrollingOffset > itemHeight / 2 && currentItem < count - 1) {
			currentItem++;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem > 0) {
			currentItem--;
			scrollingOffset += itemHeight;
		}
		// No turning past the first or the last item.
		if (currentItem == 0 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		if (currentItem == count - 1 && scrollingOffset > 0) {
			scrollingOffset = 0;
		}
		// Listeners hear only the first and last index, even when one call passes several items.
		if (old != currentItem) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/** Brings the wheel to rest on the nearest item. */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			justifying = true;
			// The scroller runs from 0 to -scrollingOffset, so the deltas given to doScroll add up
			// to exactly the offset left. Example: an offset of 30 animates a scroll of -30.
			scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_DURATION);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset reports true on the step that ends the animation as well, so the
		// isFinished check below sees that last step.
		if (scroller.computeScrollOffset()) {
			startScrolling();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				if (justifying) {
					// Forces an exact zero in case rounding left a pixel of offset.
					scrollingOffset = 0;
					finishScrolling();
				} else {
					// A fling has ended; snap to the nearest item.
					justify();
				}
			}
			// Redrawing keeps computeScroll running on every frame until the scroller stops.
			invalidate();
		} else if (isScrolling && !justifying && scroller.isFinished()) {
			justify();
		}
	}
}
