package cn.velnovex.edog.function.carlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnovex.edog.R;

/**
 * A list under a driver's car-life header (carlife_detail_header): tapping the header's refresh row
 * reloads from the top, tapping the footer row loads the next page.
 */
public class PullToRefreshListView extends ListView {

	public interface OnHeadRefreshListener {
		void onHeadRefresh();
	}

	public interface OnFootRefreshListener {
		void onFootRefresh();
	}

	private final LinearLayout headView;
	private OnFootRefreshListener footListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.carlife_detail_header, this, false);
		addHeaderView(headView, null, false);
	}

	public LinearLayout getHeadView() {
		return headView;
	}

	public void setOnHeadRefreshListener(final OnHeadRefreshListener listener) {
		headView.findViewById(R.id.refresh_head_hint).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHeadRefresh();
			}
		});
	}

	public void setOnFootRefreshListener(OnFootRefreshListener listener) {
		footListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (footListener != null && position == getCount() - 1 && getFooterViewsCount() > 0) {
			footListener.onFootRefresh();
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}
