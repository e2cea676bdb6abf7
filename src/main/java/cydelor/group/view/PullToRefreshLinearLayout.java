/*
 * Pull-to-refresh container. A header view sits hidden above the top edge through a negative top
 * margin, and dragging down while the content is at its top pulls it into view.
 * onInterceptTouchEvent and canScroll decide when to take the gesture from the child. onTouchEvent
 * then drives the margin through headeMoveProcess, and on release headUpProcess either starts a
 * refresh or hides the header again. A ListView found among the children gets a footer, and its
 * scroll callbacks start a footer load when scrolling stops on the last row. Header and footer
 * share the isRefreshing flag, which the caller clears with onHeadeRefreshComplete or
 * onFootRefreshComplete.
 */
package cydelor.group.view;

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

import cydelor.group.R;

/**
 * 自定义linearlayout，在onFinishInflate里面查找子控件，并给其中的ListView加上Foot。
 */
public class PullToRefreshLinearLayout extends LinearLayout implements AbsListView.OnScrollListener
{
	public static final String TAG = "hh";
	
	
	// 系数
	public static final float TOUCH_RATE = 0.4f;

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	/** last y */
	private int mLastMotionY;

	/** Scroller */
	private Scroller mScroller;

	/** Header View */
	private HeadView mHeaderView;
	/** Header View height */
	private int mHeaderViewHeight;
	/*
	 * 是否正在刷新
	 */
	private boolean isRefreshing;
	private LayoutInflater mInflater;
	// content AdapterView, like ListView
	private AdapterView<?> mAdapterView;
	// content ScrollView
	private ScrollView scrollView;
	/** PULL_TO_REFRESH or RELEASE_TO_REFRESH or REFRESHING */
	private int mHeaderState;
	/** PULL_TO_REFRESH */
	private static final int PULL_TO_REFRESH = 2;
	/** RELEASE_TO_REFRESH */
	private static final int RELEASE_TO_REFRESH = 3;
	/** REFRESHING */
	private static final int REFRESHING = 4;

	/**
	 * When false, onTouchEvent skips all header dragging; the header listener setters and
	 * unregisterHeadListener toggle it.
	 */
	private boolean showHeadView = true;
	private ListView list;
	private View mFooterView;
	/**
	 * Spinner inside the inflated footer; it is hidden at setup and shown when the list comes to
	 * rest on its last row.
	 */
	private View progress_view;

	public PullToRefreshLinearLayout(Context context)
	{
		super(context);
		init();
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * The header is added here, before any inflated children, so it always sits at index 0;
	 * findContentAdapterView relies on that to skip it.
	 */
	private void init()
	{
		setClickable(true);
		setFocusable(true);

		mScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		mInflater = LayoutInflater.from(getContext());
		mFooterView = mInflater.inflate(R.layout.view_pulltorefresh_foot, null);
		progress_view = mFooterView.findViewById(R.id.progress_view);
		addHeadView();
	}

	private void addHeadView()
	{
		mHeaderView = new HeadView(getContext());
		mHeaderViewHeight = mHeaderView.mHeight;

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to its own height places the header just above the layout's
		// top edge, out of sight until dragged.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initAdapterView();
	}

	/**
	 * Depth-first search in which a later match overwrites an earlier one, so the last ListView,
	 * AdapterView and ScrollView found are kept; a ListView fills both list and mAdapterView.
	 */
	private void findContentAdapterView(ViewGroup vg, boolean isroot)
	{
		int count = vg.getChildCount();
		int i = 0;
		if (isroot)
		{ 
			// At the root, index 0 is the header added in init, so the search starts at 1.
			i = 1;
		}
		for (; i < count; i++)
		{
			View view = vg.getChildAt(i);
			if (view instanceof ListView)
			{
				list = (ListView) view;
			}
			if (view instanceof AdapterView<?>)
			{
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView)
			{
				scrollView = (ScrollView) view;
			}
			if (view instanceof ViewGroup)
			{
				findContentAdapterView((ViewGroup) view, false);
			}
		}
	}

	/**
	 * Only a ListView gets the footer and the scroll listener; other AdapterViews and ScrollViews
	 * serve only the top-of-content check in canScroll.
	 */
	public void initAdapterView()
	{
		findContentAdapterView(PullToRefreshLinearLayout.this, true);
		if (list != null)
		{  
			list.setOnScrollListener(PullToRefreshLinearLayout.this);
			list.addFooterView(mFooterView);
			if (progress_view != null)
			{
				progress_view.setVisibility(GONE);
			}
		}

	}

	/**
	 * Raw screen Y is used so the value does not shift as the header moves the content. DOWN only
	 * records the start point; once canScroll allows a MOVE, it is taken from the child and the
	 * rest of the gesture goes to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		int y = (int) e.getRawY();
		boolean childCanScroll = false;
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			childCanScroll = canScroll(deltaY);
			break;
		default:
			break;
		}
		return childCanScroll;
	}

	/**
	 * judge mAdapterView is scroll to the top. <br>
	 * judge scrollView is scroll to the top.
	 * 以第一个子项的top与mAdapterView.getPaddingTop()的差值，判断当前listView的第一项（或gridview的第一行）是否到达了顶端
	 */
	private boolean canScroll(int deltaY)
	{
		// A running refresh blocks new pulls, whether the header or the footer started it.
		if (isRefreshing)
		{
			return false;
		}

		if (deltaY > 0)
		{
			// judge mAdapterView is scroll to the top.
			if (mAdapterView != null)
			{
				View mAdapterChild = mAdapterView.getChildAt(0);
				if (mAdapterChild == null)
				{
					// An AdapterView with no child views counts as scrolled to the top.
					return true;
				}
				else
				{
					if (mAdapterView.getFirstVisiblePosition() == 0 && mAdapterChild.getTop() == 0)
					{
						return true;
					}
					// Allows up to 8 px of slack: with top padding 10, a first child at top 16
					// still counts as at the top.
					if (mAdapterView.getFirstVisiblePosition() == 0
							&& Math.abs(mAdapterChild.getTop() - mAdapterView.getPaddingTop()) <= 8)
					{
						return true;
					}
				}
			}
			// judge scrollView is scroll to the top.
			if (mAdapterView == null && scrollView == null)
			{
				// With no scrollable content found, any downward drag pulls the header.
				return true;
			}
			else if (scrollView != null && scrollView.getScrollY() == 0)
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!showHeadView)
		{
			return super.onTouchEvent(event);
		}
		else
		{
			int y = (int) event.getRawY();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastMotionY;
				headeMoveProcess(deltaY);
				// Storing the Y after each move makes the next delta incremental rather than
				// measured from the DOWN point.
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				headUpProcess();
				break;
			}
			return super.onTouchEvent(event);
		}

	}

	private int getHeaderTopMargin()
	{
		LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * set headerView topMargin
	 */
	private void setHeaderTopMargin(int topMargin)
	{
		// Setting the params again requests a layout so the new margin takes effect.
		LinearLayout.LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}
	/**
	 * Shows the header fully and enters the refreshing state without calling the header listener;
	 * end it with doHeadRefreshingComplete.
	 */
	public void doHeadRefreshing()
	{
		setHeaderTopMargin(0);
		headerRefreshing(true);
	}

	public void doHeadRefreshingComplete() {
		onHeadeRefreshComplete();
	}
	
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener)
	{
		showHeadView = true;
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener)
	{
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * On release, a header whose margin reached 0 or more starts a refresh, and a partly shown one
	 * snaps back hidden. During a refresh the header is hidden at once.
	 */
	private void headUpProcess()
	{
		if (isRefreshing)
		{
			setHeaderTopMargin(-mHeaderViewHeight);
		}
		else
		{
			int topMargin = getHeaderTopMargin();
			if (topMargin >= 0)
			{
				headerRefreshing(false);
			}
			else
			{
				setHeaderTopMargin(-mHeaderViewHeight);
			}
		}
	}

	/**
	 * 加载headView
	 */
	private void headerRefreshing(boolean isDoHeadRefreshing)
	{
		// The isRefreshing guard makes repeated calls do nothing. The listener fires only for
		// drag-started refreshes, not when isDoHeadRefreshing is true.
		if (!isRefreshing)
		{
			isRefreshing = true;
			mHeaderState = REFRESHING;
			setHeaderTopMargin(0);
			mHeaderView.headerRefreshing();
			if (mOnHeaderRefreshListener != null&&!isDoHeadRefreshing)
			{
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			}
		}
	}

	/*
	 * newTopMargin = (int) (newTopMargin + deltaY * TOUCH_RATE);
	 * 直接使用新的数据代替之前的数据。
	 */
	private void headeMoveProcess(int deltaY)
	{
		// With header height 100 and margin -100, a 50 px downward move gives -100 + 50 * 0.4 =
		// -80, which lies between -100 and 0, so the state becomes PULL_TO_REFRESH. A margin of 0
		// or more switches it to RELEASE_TO_REFRESH, and the state checks make each HeadView
		// callback fire once per change.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		int newTopMargin = (int) (params.topMargin + deltaY * TOUCH_RATE);
		// headView已经完全隐藏时，不再继续向上移动
		if (deltaY < 0 && params.topMargin <= -mHeaderViewHeight)
		{
			newTopMargin = params.topMargin;
		}

		params.topMargin = newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();

		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH)
		{
			mHeaderView.onReleaseToRefresh();
			mHeaderState = RELEASE_TO_REFRESH;
		}
		else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH)
		{
			mHeaderView.onPullToRefresh();
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	/**
	 * headerRefreshing to original state
	 */
	public void onHeadeRefreshComplete()
	{
		// Clears the flag at once, then animates the header away in a posted task.
		isRefreshing = false;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// startTopMargin to -mHeaderViewHeight
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
				int start = params.topMargin;
				// The scroller's Y runs from 0 to -mHeaderViewHeight over 200 ms, and
				// computeScroll writes each Y into the header's top margin, so the header slides
				// from fully shown to hidden.
				mScroller.startScroll(0, 0, start, -mHeaderViewHeight, 200);

				// set state PULL_TO_REFRESH
				mHeaderState = PULL_TO_REFRESH;
				mHeaderView.onHeadeRefreshComplete();
			}
		});
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			int y = mScroller.getCurrY();
			setHeaderTopMargin(y);
		}
		postInvalidate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Position of the last visible row: rows 10 to 14 visible gives 14.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// getCount includes the footer row, so this matches when the footer is visible and
		// scrolling has stopped.
		if ((lastItem == list.getCount() - 1) && scrollState == SCROLL_STATE_IDLE)
		{
			if (!progress_view.isShown())
			{
				progress_view.setVisibility(VISIBLE);
			}
			onFootRefresh();
		}
	}

	public void unregisterFootLlistener()
	{
		// Posted so the view changes run later on the UI thread's queue.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				list.setOnScrollListener(null);
				mFooterView.setVisibility(GONE);
				progress_view.setVisibility(GONE);
			}
		});
	}

	public void unregisterHeadListener()
	{
		showHeadView = false;
		mOnHeaderRefreshListener = null;
	}

	public void registerFootLlistener()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mFooterView.setVisibility(VISIBLE);
				list.setOnScrollListener(PullToRefreshLinearLayout.this);
			}
		});
	}

	public void onFootRefresh()
	{
		// The shared flag keeps a footer load and a header refresh from overlapping; the caller
		// ends the load with onFootRefreshComplete.
		if (!isRefreshing && mOnFooterRefreshListener != null)
		{
			isRefreshing = true;
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onFootRefreshComplete()
	{
		isRefreshing = false;
		progress_view.setVisibility(GONE);
	}

	/**
	 * Written by onScroll and read by onScrollStateChanged.
	 */
	private int lastItem;

	public interface OnFooterRefreshListener
	{
		public void onFooterRefresh(PullToRefreshLinearLayout pullToRefreshScrollView);
	}

	public interface OnHeaderRefreshListener
	{
		public void onHeaderRefresh(PullToRefreshLinearLayout pullToRefreshScrollView);
	}

}
