/*
 * A footer-style row that shows either a load-more label or a progress spinner. When built with a
 * listener, it turns taps into loadMore() calls. The caller drives it: load(true) shows the
 * spinner and blocks further taps. load(false) must follow once loading ends, so the label returns
 * and taps work again.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cydelor.group.R;

public class LoadMoreView extends LinearLayout {

	/**
	 * Changed only through load(); while it is true, taps are ignored, so repeated clicks cannot
	 * start a second load during one.
	 */
	private boolean mLoading;

	private TextView mTvLoadMore;
	private ProgressBar mPbLoading;

	private OnLoadMoreListener mListener;

	public LoadMoreView(Context context, OnLoadMoreListener listener) {
		super(context);
		init(listener);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public LoadMoreView(Context context) {
		super(context);
		init(null);
	}

	private void init(OnLoadMoreListener listener) {
		mListener = listener;

		LayoutInflater.from(getContext()).inflate(R.layout.view_morelayout,
				this);

		mTvLoadMore = (TextView) findViewById(R.id.load_more);
		mPbLoading = (ProgressBar) findViewById(R.id.loading);

		// Only the listener constructor wires a click handler; views built from XML or from just a
		// context never react to taps.
		if (null != mListener) {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mLoading) {
						mListener.loadMore();
					}
				}
			});
		}		
		setBackgroundColor(Color.WHITE);
	}

	public void load(boolean loading) {
		mLoading = loading;
		if (loading) {
			mTvLoadMore.setVisibility(View.GONE);
			mPbLoading.setVisibility(View.VISIBLE);
		} else {
			mTvLoadMore.setVisibility(View.VISIBLE);
			mPbLoading.setVisibility(View.GONE);
		}
	}

	public interface OnLoadMoreListener {
		public void loadMore();
	}
}
