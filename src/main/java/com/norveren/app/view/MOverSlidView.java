/*
 * Slides its whole content sideways with scrollTo to uncover a left or right panel, either by a
 * drag that starts in an edge band or by method calls. onInterceptTouchEvent decides for each
 * gesture whether it is a slide. The flags canSlide, isTouchOther and isTouchSliding stay set
 * until ACTION_UP or ACTION_CANCEL. onTouchEvent then scrolls with the finger and on release snaps
 * through doFinishTouch. Every animated slide goes through performSlid, which builds a
 * TranslateAnimation that onDraw samples each frame to scroll, so a slide advances only while the
 * view keeps redrawing. isInCenter records whether a panel is open and decides which moves are
 * allowed.
 */
package com.norveren.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class MOverSlidView extends ViewGroup {
	
	/**
	 * Length of every slide animation, in milliseconds.
	 */
	private static final long SLID_TIME = 400;
	private static final int[] SHADOWS_COLORS = new int[]{ 0xFF80807D, 0x00929290 };
	/**
	 * Shared by every instance and cleared before each sample in onDraw, so no Transformation is
	 * allocated per frame.
	 */
	private static final Transformation EMPTY_TRANSFORM = new Transformation();

	private View mLeftView;
	private View mRightView;
	
	private boolean isLeaveOffset = true;
	private boolean mEnable = true;
	/**
	 * Pixel extent of the open positions: scrollX stays between -mRightOffset and mLeftOffset, and
	 * both are 0 when the attributes are absent.
	 */
	private int mLeftOffset, mRightOffset;
	/**
	 * Edge band for starting a drag: a DOWN must lie within mScreenWidthOffset of the left or
	 * right edge and more than mScreenHeightOffset from the top and bottom.
	 */
	private int mScreenWidthOffset, mScreenHeightOffset;
	
	private boolean canSlide = true;
	private boolean drawShadow = true;
	private boolean canMoveByEdge = false;
	private boolean isFinishSet = false;
	/**
	 * Turns false as soon as a slide toward a panel starts, not when it finishes.
	 */
	private boolean isInCenter = true;
	/**
	 * Set when a gesture lands on the uncovered strip of an open panel; onTouchEvent then hands
	 * the rest of that gesture to super.
	 */
	private boolean isTouchOther = false;
	private Animation mPanAnimation = null;
	private boolean isSliding = false;
	/**
	 * Set when a DOWN closes an open panel; the remaining events of that gesture are consumed and
	 * ignored.
	 */
	private boolean isTouchSliding = false;
	
	private int mTouchState = 0;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	private float mLastMotionX;

	private GradientDrawable leftShadow;
	private GradientDrawable rightShadow;
	
	private OnOverSlidChangedListener mListener;
	
	public void setSlide(boolean slide) {
		canSlide = slide;
	}
	
	public void setCanMoveEdge(boolean isMove) {
		canMoveByEdge = isMove;
	}

	/**
	 * Resets every per-gesture flag so that a gesture cut off while disabled cannot leave the view
	 * refusing or swallowing touches.
	 */
	public void setAvail(boolean avail) {
		mTouchState = TOUCH_STATE_REST;
		isTouchSliding = false;
		isTouchOther = false;
		canSlide = true;
		mEnable = avail;
	}

	public void setDrawShadow(boolean draw) {
		drawShadow = draw;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d("mDebug", "onSizeChanged,w="+w+",h="+h+",oldw="+oldw+",oldh="+oldh+",mLeftOffset="+mLeftOffset+",mRightOffset" + mRightOffset);
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public MOverSlidView(Context context) {
		this(context, null);
	}

	public MOverSlidView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}
	
	/**
	 * Looks up a name such as the package plus ":attr/leftOffset"; getIdentifier returns 0 when
	 * nothing matches.
	 */
	private int getResId(String str) {
		return getResources().getIdentifier(getContext().getPackageName() + str, null, null);
	}
	
	public MOverSlidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setWillNotDraw(false);
		addStatesFromChildren();
		
		// Offsets come from the application's own attrs, resolved by name at runtime
		try {
			int leftId = getResId(":attr/leftOffset");
			int rightId = getResId(":attr/rightOffset");
			int wId = getResId(":attr/screenWidthOffset");
			int hId = getResId(":attr/screenHeightOffset");
			
			int[] layoutId = new int [] {
					leftId,
					rightId,
					wId,
					hId
				};
			// Indices 0 to 3 of the TypedArray follow the order of layoutId, so the array and the
			// reads below must stay in the same order.
			TypedArray a = context.obtainStyledAttributes(attrs,layoutId);

			// getDimension yields pixels and the cast truncates; any exception in this block
			// leaves the fields not yet read at 0.
			mLeftOffset = (int) a.getDimension(0, 0);
			mRightOffset = (int) a.getDimension(1, 0);
			mScreenWidthOffset = (int) a.getDimension(2, 0);
			mScreenHeightOffset = (int) a.getDimension(3, 0);
			
			a.recycle();
		} catch (Exception e) {
		}
		
		// Both gradients run from opaque grey at the content edge to transparent, painted as 12 px
		// strips by the draw methods below.
		leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,SHADOWS_COLORS);  
		rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,SHADOWS_COLORS);  

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets the same specs as this view, so it may be as large as the container.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				final int childLeft = 0;
				final int childTop = 0;
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
			}
		}
	}
	
	/**
	 * These views get no layout of their own; onDraw only toggles them, showing mLeftView while
	 * scrollX is negative and mRightView otherwise.
	 */
	public void setOverView(View left, View right) {
		mLeftView = left;
		mRightView = right;
	}
	
	public boolean isMenuOpen() {
		return !isInCenter;
	}
	
	
	/**
	 * Jumps to center with no animation and no listener call, unlike isReset.
	 */
	public void close() {
		isInCenter = true;
		scrollTo(0, 0);
		invalidate();
	}
	
	public void scrollLeftMenu() {
		if (isInCenter) {
			// performSlid runs before isInCenter changes; a negative target makes the listener
			// receive 1.
			performSlid(0, -mRightOffset);
			isInCenter = false;
		}
	}

	public void scrollRightMenu() {
		if (isInCenter) {
			performSlid(0, mLeftOffset);
			isInCenter = false;
		}
	}
	
	/**
	 * Animates from the current scroll to 0. isInCenter is still false when performSlid checks it,
	 * so the listener receives 0. The result tells whether a panel was open.
	 */
	public boolean isReset() {
		boolean rc = false;
		if (!isInCenter) {
			performSlid(getScrollX(), 0);
			isInCenter = true;
			rc = true;
		}
		return rc;
	}

	// Snaps to the open menu once the drag passes a small threshold, otherwise back to center
	private void doFinishTouch() {
		// Returns at once when a panel is already open or opening, leaving that slide alone.
		if (!isInCenter) {
			return ;
		}
		int x = getScrollX();
		if (x < 0) {
			// The threshold is mRightOffset/30 on both sides. With mRightOffset 300 it is 10 px:
			// scrollX -15 snaps to -300 and -8 goes back to 0. Below 30 it is 0, so any nonzero
			// drag opens.
			if (Math.abs(x)  > mRightOffset/30) {
				performSlid(getScrollX(), -mRightOffset);
				isInCenter = false;
			} else {
				performSlid(getScrollX(), 0);
			}
		} else {
			if (Math.abs(x) > mRightOffset/30) {
				performSlid(getScrollX(), mLeftOffset);
				isInCenter = false;
			} else {
				performSlid(getScrollX(), 0);
			}
		}
		
	}

	/**
	 * onOverSlidChanged gets 0 on returning to center from an open state, 1 for a target left of
	 * zero and 2 for one right of it; onOverSlidAnimation fires on each animated frame and each
	 * drag move.
	 */
	public interface OnOverSlidChangedListener {
		public void onOverSlidChanged(int center);
		public void onOverSlidAnimation();
	}
	
	public void setOnOverSlidChangedListener(OnOverSlidChangedListener l) {
		mListener = l;
	}
	
	/**
	 * Callers must call this before they update isInCenter, because the notification for end 0
	 * depends on the old value.
	 */
	private void performSlid(int start, int end) {
		float[][] df = new float[1][2];
		df[0][0] = (float) start;
		df[0][1] = (float) end;
		
		if (mListener != null) {
			if (end == 0) {
				// A slide to 0 that starts while already centered sends no notification.
				if (!isInCenter) {
					mListener.onOverSlidChanged(0);
				}
			} else if (end < 0) {
				mListener.onOverSlidChanged(1);
			} else {
				mListener.onOverSlidChanged(2);
			}
		}
		
		mPanAnimation = new TranslateAnimation(start, end, 0, 0);
		mPanAnimation.setDuration(SLID_TIME);
		mPanAnimation.startNow();
		mPanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// initialize must precede getTransformation; zero sizes do no harm because absolute from
		// and to values ignore them.
		mPanAnimation.initialize(0, 0, 0, 0);
		isSliding = true;
		
		invalidate();
	}
	
	
	private void drawLeftShadow(Canvas canvas) {
		// Bounds are in scrolled content coordinates: the strip lies just left of x 0 and shows
		// only while scrollX is negative.
		leftShadow.setBounds(- 12, 0, 0, getHeight()); 
		leftShadow.draw(canvas);
		
	}
	
	private void drawRightShadow(Canvas canvas) {
		// Sits just past the right content edge and shows only while scrollX is positive.
		rightShadow.setBounds(getWidth(), 0, getWidth() + 12,getHeight());  
		rightShadow.draw(canvas); 
		
	}

	private void drawShadow(Canvas canvas) {
		if (drawShadow) {
			if (getScrollX() < 0) {
				drawLeftShadow(canvas);
			} else if (getScrollX() > 0){
				drawRightShadow(canvas);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getScrollX() < 0) {
			// Visibility follows the sign of scrollX, so at 0 the right view is the visible one.
			if (mLeftView != null && mLeftView.getVisibility() == GONE) {
				mLeftView.setVisibility(View.VISIBLE);
			}
			if (mRightView != null && mRightView.getVisibility() == VISIBLE) {
				mRightView.setVisibility(View.GONE);
			}
		} else {
			if (mLeftView != null && mLeftView.getVisibility() == VISIBLE) {
				mLeftView.setVisibility(View.GONE);
			}
			if (mRightView != null && mRightView.getVisibility() == GONE) {
				mRightView.setVisibility(View.VISIBLE);
			}
		}
		// Drive the pan animation manually by scrolling to its current translation
		if (isSliding) {
			boolean isAnim = false;
			if(mPanAnimation != null && !mPanAnimation.hasEnded()) {
				Transformation t = EMPTY_TRANSFORM;
				t.clear();
				
				// On its last frame getTransformation returns false but still fills t with the end
				// value, so the else branch lands exactly on the target.
				boolean more = mPanAnimation.getTransformation(getDrawingTime(), t);
				if (more) {
					float[] f = new float[9];
					t.getMatrix().getValues(f);
					int x = (int) f[Matrix.MTRANS_X];
					scrollTo(x, 0);
					isAnim = true;
					if (mListener != null) {
						mListener.onOverSlidAnimation();
					}
				} else {
					float[] f = new float[9];
					t.getMatrix().getValues(f);
					scrollTo((int) f[Matrix.MTRANS_X], 0);
					isSliding = false;
				}
			} else {
				isSliding = false;
			}
			
			// Redrawing is requested only while frames remain, which ends the frame loop after the
			// last one.
			if (isAnim) {
				invalidate();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Painted after the children and in the same scrolled coordinates, so the shadows hug the
		// content edges.
		drawShadow(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!mEnable) {
			return super.onTouchEvent(event);
		}

		final int action = event.getAction();
		// A gesture refused at DOWN keeps going to super until it ends; UP or CANCEL then re-arms
		// sliding for the next gesture.
		if (!canSlide) {
			if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
				canSlide = true;
			}
			return super.onTouchEvent(event);
		}
		
		if (isSliding || isTouchSliding) {
			if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
				isTouchSliding = false;
			}
			return true;
		}
		
		if (isTouchOther) {
			if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
				isTouchOther = false;
			}
			return super.onTouchEvent(event);
		}
		
		
		final float x = event.getX();
		final float y = event.getY();
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Leaving [-mRightOffset, mLeftOffset] ends the drag and snaps. With mLeftOffset
				// 200 and mRightOffset 300, scrollX 205 passes the 10 px threshold and slides to
				// 200.
				if (!((getScrollX() <=  mLeftOffset) && (getScrollX() >= -mRightOffset))) {
					canSlide = false;
					doFinishTouch();
					return false;
				}
				// Moving the finger right gives a negative delta, which lowers scrollX and
				// uncovers the left side.
				final float deltaX = mLastMotionX - x;
				mLastMotionX = x;
				scrollBy((int) deltaX, 0);
				if (mListener != null) {
					mListener.onOverSlidAnimation();
				}
			}
			
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			
			int dist = mScreenHeightOffset;
			if (!(canMoveByEdge && (y > dist) && (y < getHeight()- dist) && ( x < mScreenWidthOffset || x > getWidth()-mScreenWidthOffset))) {
				canSlide = false;
				return super.onTouchEvent(event);
			}
			
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			isTouchSliding = false;
			doFinishTouch();
			break;
		}
		
		return true;
	}
	
	/**
	 * Repeats the open-panel checks of onInterceptTouchEvent so an open panel still reacts while
	 * canSlide is false.
	 */
	private boolean close(final MotionEvent event) {
		final int x = (int) event.getX();

		if (!isInCenter) {
			int scrollX = getScrollX();
			if ((scrollX < 0) && (x < Math.abs(scrollX))) {
				isTouchOther = true;
				return true;
			}
			
			if ((scrollX > 0) && (x > (getWidth() - scrollX)) && (x < getWidth())) {
				isTouchOther = true;
				return true;
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isTouchSliding = true;
				performSlid(getScrollX(), 0);
				isInCenter = true;
				return true;
			}
			
		}
		
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return super.onInterceptTouchEvent(event);
		}
		
		// Masking drops the pointer index bits so multi-touch actions compare correctly.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (!canSlide) {
			if (close(event)) {
				return true;
			}
			if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
				canSlide = true;
			}
			return super.onInterceptTouchEvent(event);
		}
		
		if (isSliding || isTouchSliding) {
			if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
				isTouchSliding = false;
			}
			return true;
		}
		
		if ((isTouchOther) && (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)) {
			isTouchOther = false;
		}
		
		// Once a drag is recognised, each later MOVE is intercepted and routed to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		
		if (!isInCenter) {
			final int scrollX = getScrollX();
			// With a panel open, a touch in the uncovered strip is claimed and flagged. For
			// scrollX -200, x 150 is in the strip and x 250 is not.
			if ((scrollX < 0) && (x < Math.abs(scrollX))) {
				isTouchOther = true;
				return true;
			}
			
			if ((scrollX > 0) && (x > (getWidth() - scrollX)) && (x < getWidth())) {
				isTouchOther = true;
				return true;
			}
			
			// Any other DOWN starts the close animation, and isTouchSliding swallows the rest of
			// the gesture.
			if (action == MotionEvent.ACTION_DOWN) {
				isTouchSliding = true;
				performSlid(getScrollX(), 0);
				isInCenter = true;
				return true;
			}
			
		}
		
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_REST;
			isTouchOther = false;

			int dist = mScreenHeightOffset;
			// With width 1080 and mScreenWidthOffset 40, x 20 or 1050 can start a drag but x 500
			// cannot; outside the band the gesture goes to the children.
			if (canMoveByEdge && (y > dist) && (y < getHeight()- dist) && ( x < mScreenWidthOffset || x > getWidth()-mScreenWidthOffset)) {
				mTouchState = TOUCH_STATE_SCROLLING;
			} else {
				canSlide = false;
				return super.onInterceptTouchEvent(event);
			}
			
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			final int touchSlop = ViewConfiguration.get(getContext())
					.getScaledTouchSlop();

			// A MOVE counts as a drag only after the horizontal distance from DOWN exceeds the
			// platform touch slop.
			boolean xMoved = xDiff > touchSlop;

			if (xMoved) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			isTouchSliding = false;
			break;
		}

		// Returning true takes the gesture from the children, which then receive ACTION_CANCEL.
		return mTouchState != TOUCH_STATE_REST;
	}
}
