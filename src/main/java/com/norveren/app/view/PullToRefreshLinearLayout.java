/*
 * Adds pull-down refresh and scroll-to-end loading to a vertical layout that holds a list or
 * scroll view. A HeadView is inserted as the first child and hidden by a negative top margin. When
 * the content is at its top, intercepted downward drags move that margin at 0.4 of finger travel,
 * and releasing with the header fully shown starts refreshing and calls the header listener. The
 * owner must then call onHeadeRefreshComplete, which animates the margin back through Scroller and
 * computeScroll. For a ListView, a footer is appended and onScroll calls the footer listener at
 * the list's end, with onFootRefreshComplete closing that cycle; one isRefreshing flag gates both.
 */
package com.norveren.app.view;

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

public class PullToRefreshLinearLayout extends LinearLayout implements AbsListView.OnScrollListener {

	public static final String TAG = "hh";

	/** Pull event interface */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshLinearLayout view);
	}

	/** 上拉加载接口 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshLinearLayout view);
	}

	/**
	 * mHeaderState holds one of these values so each HeadView callback fires once per state
	 * change, not on every move.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;

	private static final int REFRESHING = 4;

	/** Pull header view */
	private HeadView mHeaderView;

	/** Pull listView view */
	private ListView list;
	private ScrollView scrollView;
	private AdapterView<?> mAdapterView;
	private View progress_view;
	/** 下拉刷新监听 */
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	/** 上拉加载监听 */
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private Scroller mScroller;

	/**
	 * Header height, read from HeadView.mHeight. The header is hidden when its top margin equals
	 * minus this value.
	 */
	private int mHeaderViewHeight;

	private int mHeaderState;

	private LayoutInflater mInflater;

	/**
	 * Raw screen Y of the previous touch event, so deltas stay valid while the header shifts the
	 * content.
	 */
	private int mLastMotionY;

	private View mFooterView;

	public static final float TOUCH_RATE = 0.4f;

	/**
	 * Shared by header refresh and footer loading. While it is true, no pull starts and no footer
	 * load fires, so only one runs at a time.
	 */
	private boolean isRefreshing = false;
	
	public PullToRefreshLinearLayout(Context context) {
		super(context);
		init();
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 初始化对象
	private void init() {
		// Being clickable makes super.onTouchEvent return true, so this view keeps receiving move
		// and up events after it intercepts.
		setClickable(true);
		setFocusable(true);
		mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());

		mInflater = LayoutInflater.from(getContext());
		mFooterView = mInflater.inflate(R.layout.view_pulltorefresh_foot, null);
		progress_view =mFooterView.findViewById(R.id.progress_view);
		addHeadView();
	}

	// 添加头部View
	private void addHeadView() {
		mHeaderView = new HeadView(getContext());
		mHeaderViewHeight = mHeaderView.mHeight;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to the height pushes the header above the top edge, hiding
		// it while it stays the first child.
		params.topMargin = -(mHeaderViewHeight);
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML children exist only after inflation, so the search for the scroll target runs here.
		initAdapterView();
	}

	// 获取子控件 ListView 、AdapterView
	private void findContentAdapterView(ViewGroup vg, boolean isroot) {
		int count = vg.getChildCount();
		int i = 0;
		// Index 0 at the root is the header added in init, so it is skipped. The search is
		// depth-first and a later match overwrites an earlier one; a ListView is also stored as
		// mAdapterView.
		if (isroot) {
			i = 1;
		}
		for (; i < count; i++) {
			View view = vg.getChildAt(i);
			if (view instanceof ListView) {
				list = (ListView) view;
			}
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
			if (view instanceof ViewGroup) {
				findContentAdapterView((ViewGroup) view, false);
			}
		}
	}

	// 初始化下拉，上拉回调
	public void initAdapterView() {
		findContentAdapterView(this, true);
		if (list != null) {
			list.setOnScrollListener(this);
			// The footer and its progress view are attached only when a ListView was found.
			// Progress stays hidden until onScroll shows it.
			list.addFooterView(mFooterView);
			progress_view.setVisibility(View.GONE);
		}
	}

	// 初始化是否拦截down and move 事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		boolean z = false;
		// Interception happens only on a move that canScroll accepts. From then on the events go
		// to onTouchEvent.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			z = canScroll(deltaY);
			break;
		default:
			break;
		}
		return z;
	}

	/** 是否可以滑动 */
	private boolean canScroll(int deltaY) {
		boolean z = false;
		if (!isRefreshing) {
			// Down to Scroll 移动到图标上面, 并且 ListView 或ScrollView 下拉到最顶上
			if (deltaY > 0) {
				// Only downward drags start a pull. An adapter view counts as at the top when its
				// first item is visible and the first child's top is 0 or within 8 px of the top
				// padding; an empty one always counts. With neither a list nor a ScrollView, any
				// downward drag counts.
				if (mAdapterView != null) {
					View child = mAdapterView.getChildAt(0);
					if (child != null) {
						int top = child.getTop();
						int padding = mAdapterView.getPaddingTop();
						if (mAdapterView.getFirstVisiblePosition() == 0 && top == 0) {
							z = true;
						} else if (mAdapterView.getFirstVisiblePosition() == 0
								&& Math.abs(top - padding) <= 8) {
							z = true;
						}
					} else {
						z = true;
					}
				}
				if (mAdapterView == null && scrollView == null) {
					z = true;
				} else if (scrollView != null && scrollView.getScrollY() == 0) {
					z = true;
				}
			}
		}
		return z;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			headeMoveProcess(deltaY);
			// Updating the last Y on each move keeps deltas incremental, because headeMoveProcess
			// adds each one to the current margin.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			headUpProcess();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	// 调用下拉刷新
	public void doHeadRefreshing() {
		setHeaderTopMargin(0);
		headerRefreshing(true);
	}

	// 完成下拉刷新IO操作
	public void doHeadRefreshingComplete() {
		onHeadeRefreshComplete();

	}

	// 接收下拉刷新监听
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	// 接收上拉加载更多监听
	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	// 触摸结束Up , cross the header bar if it is necessary,
	// otherwise reset them
	private void headUpProcess() {
		// Releasing during a refresh only hides the header; the refresh itself continues.
		// Otherwise a header dragged fully into view (margin 0 or more) starts refreshing, and
		// anything less slides it back out of sight.
		if (isRefreshing) {
			setHeaderTopMargin(-mHeaderViewHeight);
		} else {
			int topMargin = getHeaderTopMargin();
			if (topMargin >= 0) {
				headerRefreshing(false);
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
		}
	}

	private void headerRefreshing(boolean isDoHeadRefreshing) {
		if (!isRefreshing) {
			isRefreshing = true;
			mHeaderState = REFRESHING;
			setHeaderTopMargin(0);
			mHeaderView.headerRefreshing();
			// doHeadRefreshing passes true, so only a drag-triggered refresh calls the listener.
			if (mOnHeaderRefreshListener != null && !isDoHeadRefreshing) {
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			}
		}
	}

	// 触摸滑动-手势--Move
	private void headeMoveProcess(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The drag is damped to 0.4 of finger travel. With height 120 and margin -120, a 50 px
		// pull moves the margin to -100.
		int newTopMargin = (int) (params.topMargin + deltaY * TOUCH_RATE);

		// Upward drags do not move a header that is already fully hidden.
		if (deltaY < 0 && params.topMargin <= -(mHeaderViewHeight)) {
			newTopMargin = params.topMargin; // can't move up to scroll
		}
		params.topMargin = newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		// A margin of 0 or more means the header is fully shown, so release will refresh. Between
		// hidden and shown it is a plain pull.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderView.onReleaseToRefresh();
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -(mHeaderViewHeight) && mHeaderState != PULL_TO_REFRESH) {
			mHeaderView.onPullToRefresh();
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	// caller should invoke that to notify the header view that
	// refreshing finish
	public void onHeadeRefreshComplete() {
		// The owner must call this when header work ends; otherwise isRefreshing stays true and
		// blocks further pulls and footer loads.
		isRefreshing = false;

		post(new Runnable() {
			@Override
			public void run() {
				LayoutParams pa = (LayoutParams) mHeaderView.getLayoutParams();
				int start = pa.topMargin;
				// The Scroller moves y from the current margin by minus the header height over 200
				// ms. From margin 0 with height 120 it ends at -120, applied frame by frame in
				// computeScroll.
				mScroller.startScroll(0, 0, start, -(mHeaderViewHeight), 200);
				mHeaderState = PULL_TO_REFRESH;
				mHeaderView.onHeadeRefreshComplete();
			}
		});
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, its current y is written as the header's top margin.
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			setHeaderTopMargin(y);
		}
		postInvalidate();
	}

	// 滚动到列表底部时触发加载更多
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Nothing happens while the first item is visible. Once scrolled, the progress view is
		// shown, and loading fires when the last item is on screen and the last child's bottom
		// equals the list's bottom.
		if (firstVisibleItem != 0) {
			if (!progress_view.isShown()) {
				progress_view.setVisibility(View.VISIBLE);
			}
			int lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {
				View lastItemView = list.getChildAt(list.getChildCount() - 1);
				if (lastItemView != null) {
					if (list.getBottom() == lastItemView.getBottom()) {
						onFootRefresh();
					}
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 注销掉加载更多监听 */
	public void unregisterFootLlistener() {
		// Posted to the UI thread queue. Both this and registerFootLlistener need a ListView to
		// have been found.
		post(new Runnable() {
			@Override
			public void run() {
				list.setOnScrollListener(null);
				progress_view.setVisibility(View.GONE);
			}
		});
	}

	/** 注册加载更多监听 */
	public void registerFootLlistener() {
		post(new Runnable() {
			@Override
			public void run() {
				list.setOnScrollListener(PullToRefreshLinearLayout.this);
			}
		});
	}

	/** 显示下一页数据 */
	public void onFootRefresh() {
		// Refused while anything is refreshing. With no footer listener set, the flag is left
		// unchanged.
		if (isRefreshing) {
			return;
		}
		if (mOnFooterRefreshListener != null) {
			isRefreshing = true;
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 下一页数据显示完成 */
	public void onFootRefreshComplete() {
		// The owner calls this after footer loading ends, which allows further loads and pulls.
		isRefreshing = false;
	}
}
