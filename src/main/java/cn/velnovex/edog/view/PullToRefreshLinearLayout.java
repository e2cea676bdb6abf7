/*
 * Adds pull-down-to-refresh and scroll-to-load-more to a LinearLayout whose first child is a
 * HeadView, kept above the top edge by a negative top margin. onInterceptTouchEvent takes over a
 * downward drag only when the found ScrollView or AdapterView sits at its top. onTouchEvent then
 * moves the header margin with the finger, and on release finishPull either starts a refresh or
 * hides the header. A footer added to the found ListView triggers loadMore when the list reaches
 * its end. The single isRefreshing flag is shared by both directions, so while either one runs the
 * other is blocked until onRefreshComplete or onLoadComplete clears it.
 */
package cn.velnovex.edog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.velnovex.edog.R;

public class PullToRefreshLinearLayout extends LinearLayout implements
		AbsListView.OnScrollListener {
	private HeaderRefreshListener headerListener;
	private FooterRefreshListener footerListener;
	/**
	 * Set by startHeaderRefresh and loadMore; while it is true, canPullDown refuses every drag and
	 * loadMore does nothing.
	 */
	private boolean isRefreshing = false;
	private View footerView;
	private LayoutInflater inflater;

	/**
	 * Raw screen Y of the down event, and in onTouchEvent of the last move too, so each move
	 * yields only the step since the previous one.
	 */
	private int downY;
	private ScrollView scrollView;
	private AdapterView<?> adapterView;
	ListView listView;
	HeadView header;

	/**
	 * Last header phase applied: 3 after header.onRefreshing, 2 after header.onComplete, 4 once a
	 * refresh starts; it keeps the move callbacks from firing on every move.
	 */
	int state;
	Scroller scroller;
	int headerHeight;
	View footerContent;

	public PullToRefreshLinearLayout(Context context) {
		super(context);
		init();
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		setFocusable(true);
		// Drives header animation through computeScroll, which copies the scroller's current Y
		// into the header top margin.
		scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		inflater = LayoutInflater.from(getContext());
		footerView = inflater.inflate(R.layout.refresh_foot, null);
		footerContent = footerView.findViewById(R.id.foot_content);

		// Added here, before XML children are inflated into the layout, so the header ends up as
		// child 0.
		addHeader();
	}

	@SuppressWarnings("deprecation")
	private void addHeader() {
		header = new HeadView(getContext());
		headerHeight = header.headerHeight;
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		// A top margin of minus its own height puts the header just above the layout's top edge;
		// margin 0 shows it fully.
		params.topMargin = -headerHeight;
		addView(header, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once all XML children exist, so the search can see the content views.
		setupListView();
	}

	/**
	 * Recursive depth-first search; when several views match, the last one visited is kept, and a
	 * ListView fills both listView and adapterView. deep is true only for the top call, where
	 * starting at index 1 skips the header.
	 */
	private void findListViews(ViewGroup parent, boolean deep) {
		for (int i = deep ? 1 : 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ListView) {
				this.listView = (ListView) child;
			}
			if (child instanceof AdapterView) {
				this.adapterView = (AdapterView<?>) child;
			}
			if (child instanceof ScrollView) {
				this.scrollView = (ScrollView) child;
			}
			if (child instanceof ViewGroup) {
				findListViews((ViewGroup) child, false);
			}
		}
	}

	public void setupListView() {
		findListViews(this, true);
		if (listView != null) {
			listView.setOnScrollListener(this);
			// Footer content starts hidden; onScroll shows it once the first item scrolls out of
			// view.
			listView.addFooterView(footerView);
			footerContent.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting hands the rest of the gesture to onTouchEvent; a move that cannot pull
			// leaves it with the child.
			intercepted = canPullDown(y - downY);
		}
		return intercepted;
	}

	/**
	 * dy is the finger's downward distance since the down event; only a downward drag with the
	 * content already at its top may pull the header.
	 */
	private boolean canPullDown(int dy) {
		if (isRefreshing) {
			return false;
		}
		if (dy <= 0) { // disable pull up
			return false;
		}
		if (adapterView != null) {
			View child = adapterView.getChildAt(0);
			// An adapter view with no children is treated as being at its top.
			if (child == null)
				return true;
			int top = child.getTop();
			int pad = adapterView.getPaddingTop();
			if (adapterView.getFirstVisiblePosition() == 0 && top == 0) {
				return true;
			}
			// Allows up to 8 px of slack between the first child's top and the padding top: with
			// padding 10, a top of 3 still counts but a top of 1 does not.
			if (adapterView.getFirstVisiblePosition() == 0
					&& Math.abs(top - pad) <= 8) {
				return true;
			}
		}
		// With neither content type found, any downward drag pulls.
		if (adapterView == null && scrollView == null) {
			return true;
		}
		if (scrollView != null) {
			if (scrollView.getScrollY() == 0) {
				return true;
			} else {
				return false;
			}
		}
		// Reached when an adapter view is present but not at its top and no ScrollView was found.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Incremental step since the last move, because downY is reset after each one.
			int move = y - downY;
			moveHeader(move);
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishPull();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		return params.topMargin;
	}

	@SuppressWarnings("deprecation")
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = topMargin;
		header.setLayoutParams(params);
		invalidate();
	}

	public void setOnHeaderRefreshListener(HeaderRefreshListener headerListener) {
		this.headerListener = headerListener;
	}

	public void setOnFooterRefreshListener(FooterRefreshListener footerListener) {
		this.footerListener = footerListener;
	}

	/**
	 * During a running refresh the header snaps hidden; otherwise a header dragged fully into view
	 * (margin at least 0) starts a refresh and anything less snaps back.
	 */
	private void finishPull() {
		if (isRefreshing) {
			setHeaderTopMargin(-headerHeight);
		} else {
			int topMargin = getHeaderTopMargin();
			if (topMargin >= 0) {
				startHeaderRefresh(false);
			} else {
				setHeaderTopMargin(-headerHeight);
			}
		}
	}

	/**
	 * moveToTop true shows the header in its refreshing position without notifying headerListener.
	 */
	private void startHeaderRefresh(boolean moveToTop) {
		if (!isRefreshing) {
			isRefreshing = true;
			state = 4;
			setHeaderTopMargin(0);
			header.onPull();
			if (headerListener != null && !moveToTop) {
				headerListener.onHeaderRefresh(this);
			}
		}
	}

	private void moveHeader(int move) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		// The header follows 0.4 of the finger step, truncated toward zero: margin -100 with a 50
		// px step becomes -80.
		int newTop = (int) (params.topMargin + move * 0.4f);
		// Upward steps are ignored once the margin is at or below -headerHeight, but a single step
		// may still overshoot: with headerHeight 100, -90 with a -50 step gives -110.
		if (move < 0 && params.topMargin <= -headerHeight) {
			newTop = params.topMargin;
		}
		params.topMargin = newTop;
		header.setLayoutParams(params);
		invalidate();

		// State changes only when the margin enters a new band, so each HeadView callback fires
		// once per crossing; at or below -headerHeight no callback runs.
		if (newTop >= 0) {
			if (state != 3) {
				header.onRefreshing();
				state = 3;
			}
		} else if (newTop < 0 && newTop > -headerHeight) {
			if (state != 2) {
				header.onComplete();
				state = 2;
			}
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		// The flag is cleared before the posted hide runs on the UI thread queue, so a new pull
		// may start in between.
		post(new HideHeaderRunnable(this));
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the animation has ended, after which the margin is
		// left as it is.
		if (scroller.computeScrollOffset()) {
			setHeaderTopMargin(scroller.getCurrY());
		}
		postInvalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing happens while the first item is still in view.
		if (firstVisibleItem != 0) {
			if (!footerContent.isShown()) {
				footerContent.setVisibility(VISIBLE);
			}
			// Loads more only when the last adapter item is visible and the last child's bottom
			// equals listView.getBottom().
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				View lastVisibleChild = listView.getChildAt(listView
						.getChildCount() - 1);
				if ((lastVisibleChild != null)
						&& (listView.getBottom() == lastVisibleChild
								.getBottom())) {
					loadMore();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	public void showHeaderLater() {
		post(new ShowHeaderRunnable(this));
	}

	public void showPullHintLater() {
		post(new ShowPullHintRunnable(this));
	}

	public void loadMore() {
		// Needs a footer listener; the shared flag then blocks further loads and pulls until
		// onLoadComplete.
		if (!isRefreshing) {
			if (footerListener != null) {
				isRefreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
	}

	public void onLoadComplete() {
		isRefreshing = false;
	}
	
}
