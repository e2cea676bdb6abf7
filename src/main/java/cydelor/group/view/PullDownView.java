/*
 * A pull-to-refresh container. Child 0 is an update bar added at construction, and every later
 * child is content stacked top to bottom and pushed down by the pull distance. Touches go through
 * dispatchTouchEvent to a GestureDetector, whose onScroll feeds half of each finger movement into
 * move; move updates the negative offset mPading and walks the mState machine. updateView and
 * onLayout then place the bar and content from mPading. On release, the Flinger replays a Scroller
 * frame by frame through the same move, either back to closed or to the update height, where the
 * UpdateHandle is called; callers finish a refresh with endUpdate.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullDownView extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener {
	private GestureDetector mDetector = new GestureDetector(this);
	private Flinger mFlinger = new Flinger();
	/**
	 * Pull offset in pixels: 0 when closed and negative while the bar shows, since move clamps it
	 * to at most 0. Its magnitude is both the bar's height and the content's top in onLayout.
	 */
	private int mPading;
	/**
	 * Current step of the pull state machine; move changes it, and updateView, release and
	 * dispatchTouchEvent read it.
	 */
	private int mState = STATE_CLOSE;
	private View vUpdateBar;
	private FrameLayout mUpdateContent;
	private ProgressBar mProgressBar;
	protected TextView mTitle;
	private Date mDate;
	private UpdateHandle mUpdateHandle;
	private Animation mAnimationUp, mAnimationDown;
	private boolean mEnable = true;
	private View mAdView;
	private boolean mNeedAd;
	private Bitmap mAdBmp;
	/**
	 * True while a Flinger animation runs; dispatchTouchEvent then swallows every touch so a
	 * finger cannot fight the animation.
	 */
	private boolean mIsAutoScroller;
	private boolean mIsShowDate = true;
	private boolean mIsShowStatusIcon = true;

	protected ImageView mDivider;

	private static SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat(
			"MM-dd HH:mm");

	/**
	 * State values are consecutive ints from 1 to 7; the RELEASE states mark a lifted finger while
	 * the Flinger animates.
	 */
	public final static int STATE_CLOSE = 1;
	public final static int STATE_OPEN = STATE_CLOSE + 1;
	public final static int STATE_OPEN_RELEASE = STATE_OPEN + 1;
	public final static int STATE_OPEN_MAX = STATE_OPEN_RELEASE + 1;
	public final static int STATE_OPEN_MAX_RELEASE = STATE_OPEN_MAX + 1;
	public final static int STATE_UPDATE = STATE_OPEN_MAX_RELEASE + 1;
	public final static int STATE_UPDATE_SCROLL = STATE_UPDATE + 1;
	/**
	 * Pull distance that arms an update, read from R.dimen.updatebar_height; static, so all
	 * instances share it and each constructor sets it again.
	 */
	public static int UPDATE_LENGHT;

	public final static int ARROW_DIRECTION_UP = 1;
	public final static int ARROW_DIRECTION_DOWN = 2;
	private int mArrowDirect = ARROW_DIRECTION_DOWN;
	/**
	 * Height used to offset the update bar in updateView; it starts at UPDATE_LENGHT, and
	 * onConfigChange can set it to the scaled ad height.
	 */
	public int mMaxHeight ;

	/**
	 * Index 1 because index 0 holds the update bar that the constructors add before any other
	 * child.
	 */
	protected View getContentView() {
		return getChildAt(1);
	}

	public PullDownView(Context context) {
		super(context);
		init();
		addUpdateBar();

	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		addUpdateBar();
	}
	
	/**
	 * Read only by updateView; when false, the title text is set to null.
	 */
	public void setShowDate(boolean isShowDate){
		mIsShowDate = isShowDate;
	}
	
	/**
	 * Takes effect only through updateView, which shows the progress bar in the update states only
	 * when this flag is true.
	 */
	public void setShowStatusIcon(boolean isShowStatusIcon){
		mIsShowStatusIcon = isShowStatusIcon;
		if(!mIsShowStatusIcon){
		}
	}

	/**
	 * Clipping is turned off so children may draw outside their own bounds while offsetAllChild
	 * shifts them.
	 */
	private void init() {
		UPDATE_LENGHT = getResources().getDimensionPixelSize(
				R.dimen.updatebar_height);
		mMaxHeight = UPDATE_LENGHT;
		this.setDrawingCacheEnabled(false);
		this.setBackgroundDrawable(null);
		this.setClipChildren(false);
		mDetector.setIsLongpressEnabled(true);
	}

	/**
	 * Gates both setAd and the ad scaling in onConfigChange.
	 */
	public void needAD(boolean needAD) {
		this.mNeedAd = needAD;

	}

	public interface UpdateHandle {
		public void onUpdate();
	}

	public void setUpdateHandle(UpdateHandle updatehandle) {
		mUpdateHandle = updatehandle;
	}

	/**
	 * Rebuilding the formatter makes it pick up the current default time zone, since a
	 * SimpleDateFormat keeps the zone it was created with.
	 */
	public static void onGMTChange() {
		DISPLAY_DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
	}

	/**
	 * The bar is inflated without a parent and added as child 0. mTitle and mAdView are looked up
	 * through this view, so they are found inside the bar. Both rotation animations keep their end
	 * frame and report to this view's empty listener methods.
	 */
	protected void addUpdateBar() {
		mAnimationUp = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_up);
		mAnimationUp.setFillAfter(true);
		mAnimationUp.setFillBefore(false);
		mAnimationUp.setAnimationListener(this);
		mAnimationDown = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_down);
		mAnimationDown.setFillAfter(true);
		mAnimationDown.setFillBefore(false);
		mAnimationDown.setAnimationListener(this);

		vUpdateBar = LayoutInflater.from(getContext()).inflate(
				R.layout.view_update_bar, null);
		vUpdateBar.setVisibility(GONE);
		addView(vUpdateBar);
		mUpdateContent = (FrameLayout) vUpdateBar.findViewById(R.id.iv_content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setIndeterminate(false);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
				R.anim.loading_gray));
		mProgressBar.setLayoutParams(lp);
		mUpdateContent.addView(mProgressBar);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mAdView = findViewById(R.id.pulldown_ad);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * When disabled, events pass straight through, and a running Flinger eats them. Otherwise the
	 * detector sees each event first, and UP or CANCEL ends the pull through release. While open,
	 * the content gets the event only if its top is still 0; otherwise it gets ACTION_CANCEL so it
	 * drops its own touch handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retValue;
		if (!mEnable) {
			retValue = super.dispatchTouchEvent(ev);
		} else if (mIsAutoScroller) {
			retValue = true;
		} else {
			retValue = mDetector.onTouchEvent(ev);

			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				retValue = release();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				retValue = release();
			}
			// During an update, the content always receives the event itself, so it can scroll
			// while the bar stays open.
			if (mState == STATE_UPDATE || mState == STATE_UPDATE_SCROLL) {
				updateView();
				retValue = super.dispatchTouchEvent(ev);
			} else if (retValue
					|| mState == STATE_OPEN_MAX
					|| mState == STATE_OPEN_MAX_RELEASE
					|| mState == STATE_OPEN || mState == STATE_OPEN_RELEASE) {

				if (getFirstVisibleChildTop() == 0) {
					updateView();
					super.dispatchTouchEvent(ev);

				} else {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					updateView();
				}
				retValue = true;

			} else {
				updateView();
				super.dispatchTouchEvent(ev);
				retValue = true;
			}
		}

		return retValue;
	}

	/**
	 * Returns false when nothing is pulled. A pull shorter than UPDATE_LENGHT animates closed, and
	 * a max pull animates to the update height. With UPDATE_LENGHT 60, mPading -40 closes, while
	 * -70 goes to -60 and starts an update. Other states keep the offset but still report the
	 * event handled.
	 */
	private boolean release() {
		boolean retValue = false;
		if (mPading >= 0) {
			retValue = false;
		} else {

			switch (mState) {
			case STATE_OPEN:
			case STATE_OPEN_RELEASE:
				if (Math.abs(mPading) < UPDATE_LENGHT) {
					mState = STATE_OPEN_RELEASE;
				}
				scrollToClose();
				break;
			case STATE_OPEN_MAX:
			case STATE_OPEN_MAX_RELEASE:
				mState = STATE_OPEN_MAX_RELEASE;
				scrollToUpdate();
				break;
			}
			retValue = true;
		}

		return retValue;
	}

	private void scrollToUpdate() {
		// Flinger moves mPading by exactly this distance, so it lands at -UPDATE_LENGHT
		// whatever the start; e.g. UPDATE_LENGHT 60, mPading -80 gives distance 20 and a final
		// -60.
		mFlinger.startUsingDistance(-mPading - UPDATE_LENGHT, 300);
	}

	/**
	 * A distance of -mPading brings mPading back to 0; for example, -40 gives 40 over 300 ms.
	 */
	private void scrollToClose() {
		mFlinger.startUsingDistance(-mPading, 300);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {


	}

	/**
	 * distanceY is positive when the finger moves up, so a negative offset is a pull down, and
	 * halving it makes the bar trail the finger: a finger moving down 30 px gives an offset of
	 * -15.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		final float OFFSET_Y = 0.5f;
		float offset = distanceY * OFFSET_Y;

		boolean retValue = false;
		View firstView = getChildAt(1);
		if (firstView == null) {
			retValue = false;
		} else {
			boolean arrivedTopEdge = firstView.getTop() == 0;
			if (firstView instanceof AdapterView<?>) {
				AdapterView<?> adapterView = (AdapterView<?>) firstView;
				arrivedTopEdge = adapterView.getFirstVisiblePosition() == 0;

				int childCount = adapterView.getChildCount();
				// For an AdapterView with visible rows, the first row's top decides the edge,
				// together with the position check.
				if (childCount > 0) {
					arrivedTopEdge = arrivedTopEdge && adapterView.getChildAt(0).getTop() == 0;
				}
			}

			// && binds tighter here, so a pull down is accepted only at the top edge, but once the
			// bar is open, movement in either direction moves it.
			if (offset < 0 && arrivedTopEdge || mPading < 0) {
				retValue = move(offset, true);
			} else {
				retValue = false;
			}
		}

		return retValue;
	}

	/**
	 * isScroller true means a finger drag from onScroll, and false means a Flinger frame; only the
	 * Flinger path leaves STATE_OPEN_MAX_RELEASE for STATE_UPDATE and calls the UpdateHandle.
	 * Returns true on every path.
	 */
	private boolean move(float offset, boolean isScroller) {
		// During an update, pulling further down is ignored, and a finger push up switches to
		// STATE_UPDATE_SCROLL.
		if (mState == STATE_UPDATE) {
			if (offset < 0) {
				return true;
			}
			if (isScroller) {
				mState = STATE_UPDATE_SCROLL;
			}
		}
		// In STATE_UPDATE_SCROLL, a pull down stops once the bar is UPDATE_LENGHT tall.
		if (mState == STATE_UPDATE_SCROLL && offset < 0) {
			if (-mPading >= UPDATE_LENGHT) {
				return true;
			}
		}
		mPading += offset;
		if (mPading > 0)
			mPading = 0;

		if (!isScroller) {
			// The first Flinger frame after a release from the max state starts the update, so
			// onUpdate runs once per such release.
			if (mState == STATE_OPEN_MAX_RELEASE) {
				mState = STATE_UPDATE;
				if (null != mUpdateHandle) {
					mUpdateHandle.onUpdate();
				}
			} else if (mState == STATE_UPDATE && mPading == 0) {
				mState = STATE_CLOSE;
			} else if (mState == STATE_OPEN_RELEASE && mPading == 0) {
				mState = STATE_CLOSE;
			} else if (mState == STATE_UPDATE_SCROLL && mPading == 0) {
				mState = STATE_CLOSE;
			}
			invalidate();
		} else {
			// STATE_UPDATE_SCROLL has no case here, so finger drags never close it; endUpdate's
			// Flinger or its direct assignment does.
			switch (mState) {
			case STATE_CLOSE:
				if (mPading < 0) {
					mState = STATE_OPEN;
					mProgressBar.setVisibility(VISIBLE);
				}
				break;
			case STATE_OPEN:
				if (Math.abs(mPading) >= UPDATE_LENGHT) {
					mState = STATE_OPEN_MAX;
					mProgressBar.setVisibility(VISIBLE);
					makeArrowUp();
				} else if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				break;
			case STATE_OPEN_MAX:
				if (Math.abs(mPading) < UPDATE_LENGHT) {
					mState = STATE_OPEN;
					mProgressBar.setVisibility(VISIBLE);
					makeArrowDown();
				}
				break;
			case STATE_OPEN_RELEASE:
			case STATE_OPEN_MAX_RELEASE:
				if (isScroller) {
					if (Math.abs(mPading) >= UPDATE_LENGHT) {
						mState = STATE_OPEN_MAX;
						mProgressBar.setVisibility(VISIBLE);
						makeArrowUp();
					} else if (Math.abs(mPading) < UPDATE_LENGHT) {
						mState = STATE_OPEN;
						mProgressBar.setVisibility(VISIBLE);
						makeArrowDown();
					} else if (mPading == 0) {
						
						mState = STATE_CLOSE;
					}
				} else {
					if (mPading == 0) {
						mState = STATE_CLOSE;
					}
				}
				invalidate();
				break;
			case STATE_UPDATE:
				if (mPading == 0) {
					mState = STATE_CLOSE;
				}
				invalidate();
				break;
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Shifts the content so its first visible child's top equals -mPading, and moves the bar's top
	 * to -mMaxHeight - mPading. For example, mPading -40, content top 10 and mMaxHeight 60 give a
	 * content offset of 30 and a bar top of -20. A null mDate becomes the current time, and
	 * requestLayout at the end lets onLayout place everything again.
	 */
	private void updateView() {
		View TopView = vUpdateBar;
		if (mDate == null) {
			mDate = new Date();

		}

		switch (mState) {
		case STATE_CLOSE:
			if (TopView.getVisibility() != GONE) {
				TopView.setVisibility(GONE);
			}
			offsetAllChild(-getFirstVisibleChildTop());
			break;
		case STATE_OPEN:
		case STATE_OPEN_RELEASE:
			offsetAllChild(-mPading - getFirstVisibleChildTop());
			if (TopView.getVisibility() != VISIBLE) {
				TopView.setVisibility(VISIBLE);
			}
			int ul = TopView.getTop();
			TopView.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			String str = null;
			if(mIsShowDate){
				str = getContext().getString(R.string.update_time) + ":" + Utils.formatDate(getContext(), mDate, false);
			}
			mTitle.setText(str);
			break;
		case STATE_OPEN_MAX:
		case STATE_OPEN_MAX_RELEASE:
			offsetAllChild(-mPading - getFirstVisibleChildTop());
			if (TopView.getVisibility() != VISIBLE) {
				TopView.setVisibility(VISIBLE);
			}
			ul = TopView.getTop();
			TopView.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			String releaseStr = null;
			if(mIsShowDate){
				releaseStr = getContext().getString(R.string.update_time) + ":" + Utils.formatDate(getContext(), mDate, false);
			}
			mTitle.setText(releaseStr);
			break;
		case STATE_UPDATE:
		case STATE_UPDATE_SCROLL:

			offsetAllChild(-mPading - getFirstVisibleChildTop());

			ul = TopView.getTop();
			// Here the progress bar is only ever shown, never hidden.
			if (mProgressBar.getVisibility() != VISIBLE) {
				if(mIsShowStatusIcon){
					mProgressBar.setVisibility(VISIBLE);
				}
			}
			String doingStr = null;
			if(mIsShowDate){
				doingStr = getContext().getString(R.string.update_time) + ":" + Utils.formatDate(getContext(), mDate, false);
			}
			mTitle.setText(doingStr);

			TopView.offsetTopAndBottom(-mMaxHeight - mPading - ul);
			if (TopView.getVisibility() != VISIBLE) {
				TopView.setVisibility(VISIBLE);
			}
			break;
		}
		requestLayout();
	}

	/**
	 * Starts at 1 to skip the update bar; GONE children are left where they are.
	 */
	private void offsetAllChild(int offset) {
		for (int i = 1; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.offsetTopAndBottom(offset);
		}
	}

	/**
	 * Returns 0 when there is no visible content child.
	 */
	private int getFirstVisibleChildTop() {
		int result = 0;
		for (int i = 1; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				result = child.getTop();
				break;
			}
		}
		return result;
	}

	/**
	 * Unlike a plain FrameLayout, this stacks content children vertically from -mPading at their
	 * measured sizes. The bar spans 0 to -mPading, so it has zero height when closed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		vUpdateBar.layout(0, 0, getMeasuredWidth(), -mPading);
		int top = -mPading;
		for (int i = 1; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				child.layout(0, top, childWidth, top + childHeight);
				top += childHeight;
			}
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {


	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void setUpdateDate(Date date) {
		mDate = date;
	}

	/**
	 * Records the finish time for the title, then animates shut; with nothing pulled, the state is
	 * set to closed directly.
	 */
	public void endUpdate(Date date) {
		mDate = date;
		if (mPading != 0)
			scrollToClose();
		else
			mState = STATE_CLOSE;
		mArrowDirect = ARROW_DIRECTION_DOWN;
	}

	/**
	 * Starts an update from code by opening the bar to UPDATE_LENGHT in STATE_UPDATE_SCROLL,
	 * without calling the UpdateHandle; the layout is redone after a 10 ms delay.
	 */
	public void update() {
		mPading = -UPDATE_LENGHT;
		mState = STATE_UPDATE_SCROLL;
		this.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateView();
			}
		}, 10);
	}

	/**
	 * Changes only the state and redraws; mPading and the child positions stay until the next
	 * updateView.
	 */
	public void updateWithoutOffset() {
		mState = STATE_UPDATE_SCROLL;
		invalidate();
	}

	/**
	 * Animates mPading: a Scroller runs along x from 0 to -distance, and each posted frame passes
	 * the step since the last frame to move(delta, false) and then updateView. It reposts itself
	 * until the Scroller ends, then clears mIsAutoScroller so touches resume.
	 */
	private class Flinger implements Runnable {
		private int mLastFlingX;
		private Scroller mScroller = new Scroller(getContext());
		private boolean mIsStart;

		/**
		 * Drops a pending frame so a new animation does not run alongside an old one.
		 */
		private void startCommon() {
			PullDownView.this.removeCallbacks(this);
		}

		public Flinger() {}


		/**
		 * A zero distance is turned into -1, so the animation shifts mPading one pixel further
		 * open instead of leaving it unchanged.
		 */
		public void startUsingDistance(int distance, int dur) {
			if (distance == 0)
				distance--;
			startCommon();
			mLastFlingX = 0;
			mScroller.startScroll(0, 0, -distance, 0, dur);
			mIsAutoScroller = true;
			PullDownView.this.post(this);
		}

		@Override
		public void run() {
			Scroller scroller = mScroller;
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();

			// The deltas sum to distance, because x ends at -distance and mLastFlingX starts at 0;
			// a distance of 20 adds 20 to mPading in positive steps.
			int delta = mLastFlingX - x;
			move(delta, false);
			updateView();
			if (more) {
				mLastFlingX = x;
				PullDownView.this.post(this);
			} else {
				mIsAutoScroller = false;
				PullDownView.this.removeCallbacks(this);
			}
		}
	}

	public boolean isEnable() {
		return mEnable;
	}

	/**
	 * When disabled, dispatchTouchEvent hands every event straight to the children, so no pull can
	 * start.
	 */
	public void setEnable(boolean enable) {
		this.mEnable = enable;

		invalidate();
	}

	/**
	 * Scales the ad bitmap to the screen width, keeping its aspect ratio, and uses that height as
	 * mMaxHeight: a 480x100 bitmap on a 720-pixel-wide screen gives 100*720/480 = 150. Multiplying
	 * before dividing keeps integer precision. Nothing happens unless ads are wanted and a bitmap
	 * is held.
	 */
	public void onConfigChange() {

		if (mNeedAd && mAdBmp != null) {
			if (null != mAdBmp) {
				int originHeight = mAdBmp.getHeight();
				int originWidth = mAdBmp.getWidth();
				DisplayMetrics outMetrics = getResources().getDisplayMetrics();
				int windowWidth = outMetrics.widthPixels;
				int windowHeight = originHeight * windowWidth / originWidth;
	
				mMaxHeight = windowHeight;
				BitmapDrawable drawable = new BitmapDrawable(mAdBmp);
				drawable.setBounds(0, 0, outMetrics.widthPixels, mMaxHeight);
				mAdView.setBackgroundDrawable(drawable);
			}
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * A null drawable is ignored, and a drawable is applied only after needAD(true).
	 */
	public void setAd(Drawable drawable) {
		if (drawable == null)
			return;
		if (mNeedAd)
			mAdView.setBackgroundDrawable(drawable);

	}

	public void clearAd() {
		mAdView.setBackgroundDrawable(null);
	}


	/**
	 * Only records the direction in mArrowDirect; no view is changed here.
	 */
	private void makeArrowUp() {
		if (mArrowDirect != ARROW_DIRECTION_UP) {
			mArrowDirect = ARROW_DIRECTION_UP;
		}
	}

	/**
	 * Counterpart of makeArrowUp; endUpdate also resets mArrowDirect to down.
	 */
	private void makeArrowDown() {
		if (mArrowDirect != ARROW_DIRECTION_DOWN) {
			mArrowDirect = ARROW_DIRECTION_DOWN;
		}
	}
}
