/*
 * Shows second-level search categories in an expandable list, with one group per category and one
 * child per keyword. onCreate sets up the title bar, then findView creates the adapter,
 * setListener attaches the list callbacks, and initData loads the categories from
 * "category_second.json" through Util.readCategory. The adapter has no copy of its own and reads
 * the searchCategoryData field on every call, so replacing the field and then notifying the
 * adapter is enough to refresh the list. Tapping a keyword opens SearchResultActivity for that
 * keyword, and passes on this activity's search center when there is one.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreCategoryActivity extends CTBActivity implements
		View.OnClickListener {

	private TextView text_title;
	private ImageButton imagebutton_left;// 后退按钮
	private ImageButton imagebutton_right;// 右边二级页面菜单

	private ExpandableListView mExListView;

	private MyExpandableListAdapter mAdapter;
	/**
	 * Starts empty so the adapter reports zero groups until initData replaces the whole list.
	 */
	private List<SearchCategory> searchCategoryData = new ArrayList<SearchCategory>(); // 二级分类数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化activity布局
		setContentView(R.layout.activity_search_more_category);

		initTitleBar();

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * findView must run first, because setListener needs mExListView and initData needs mAdapter.
	 */
	private void init() {
		findView();
		setListener();
		initData();
	}

	private void findView() {
		mExListView = (ExpandableListView) findViewById(R.id.elv_more_category);
		mAdapter = new MyExpandableListAdapter();
		mExListView.setAdapter(mAdapter);
		mExListView.setGroupIndicator(null);// 去掉箭头
	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		text_title
				.setText(getString(cydelor.group.R.string.activity_title_search_category));
	}

	private void setListener() {
		// 因为不能在listview中设置child的点击监听，所以可以使用ExpandableListView提供的下面这个监听
		mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 获取选中的子项的信息
				String keyword = searchCategoryData.get(groupPosition)
						.getChild()[childPosition];
				Util.umengPoint(SearchMoreCategoryActivity.this, keyword);
				Intent intent = new Intent(SearchMoreCategoryActivity.this,
						SearchResultActivity.class);
				intent.putExtra("keyword", keyword);
				// search_type is passed as 1 without change, and SearchResultActivity reads it.
				intent.putExtra("search_type", 1);
				// The center is read from this activity's own intent on each tap and forwarded
				// only when present, so SearchResultActivity gets no "search_center" extra
				// otherwise.
				LatLng center = getIntent().getParcelableExtra("search_center");
				if (center != null) {
					intent.putExtra("search_center", center);
				}
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});

		mExListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Selecting the expanded group scrolls the list so the group's header is brought
				// into view.
				mExListView.setSelectedGroup(groupPosition);
			}
		});
	}

	private void initData() {
		// This assigns a new list instead of filling the old one; the adapter reads the field on
		// each call, so notifyDataSetChanged makes it pick up the new list.
		searchCategoryData = Util.readCategory(this,
				"category_second.json");
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left: // 后退按钮
			finish();
			break;

		case R.id.imagebutton_right: // 快速回主页
			// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MapMainActivity and clears the
			// activities above it, and finish() also closes this screen.
			Intent intent = new Intent(SearchMoreCategoryActivity.this,
					MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Icons are picked by group position, so getGroupView needs at least as many entries as
		 * there are groups; nine are listed here, and a tenth group would go past the end of the
		 * array.
		 */
		private int[] icon_img = new int[] {
				cydelor.group.R.drawable.ic_search_around_category15,
				cydelor.group.R.drawable.ic_search_around_two_category1,
				cydelor.group.R.drawable.ic_search_around_two_category2,
				cydelor.group.R.drawable.ic_search_around_category6,
				cydelor.group.R.drawable.ic_search_around_category11,
				cydelor.group.R.drawable.ic_search_around_two_category5,
				cydelor.group.R.drawable.ic_search_around_two_category6,
				cydelor.group.R.drawable.ic_search_around_two_category7,
				cydelor.group.R.drawable.ic_search_around_two_category8 };

		@Override
		public int getGroupCount() {
			return searchCategoryData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return searchCategoryData.get(groupPosition).getChild().length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return searchCategoryData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return searchCategoryData.get(groupPosition).getChild()[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group and child ids are just their positions, and hasStableIds reports them as
			// stable.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; group rows and
			// child rows share this layout.
			View view = View.inflate(SearchMoreCategoryActivity.this,
					R.layout.view_item_search_category, null);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView name = (TextView) view.findViewById(R.id.tv_title);
			icon.setImageResource(icon_img[groupPosition]);
			name.setText(searchCategoryData.get(groupPosition).getName());
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = View.inflate(SearchMoreCategoryActivity.this,
					R.layout.view_item_search_category, null);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView name = (TextView) view.findViewById(R.id.tv_title);
			// Child rows use the group layout with the icon hidden and a smaller text size.
			icon.setVisibility(View.GONE);
			name.setText(searchCategoryData.get(groupPosition).getChild()[childPosition]);
			name.setTextSize(14);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
