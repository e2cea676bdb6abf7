/*
 * Shows the search categories read from category.json, plus one extra row at the end, and turns a
 * tap into the next screen. A category row opens SearchResultActivity with the category's value as
 * keyword and search_type 1. The trailing row opens SearchMoreCategoryActivity. Both paths copy
 * the optional search_center LatLng from the launching intent when it is present. The title bar's
 * left button closes the screen, and the right button returns to MapMainActivity with CLEAR_TOP.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryActivity extends CTBActivity implements View.OnClickListener {

	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	private ListView mListView;
	private MyListAdapter mAdapter;
	/**
	 * initData replaces this whole list. The adapter reads this field on every call and keeps no
	 * copy of its own, so reassigning it and then notifying the adapter refreshes the list.
	 */
	private List<SearchCategory> data = new ArrayList<SearchCategory>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_category);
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
	 * findView must run before initData, because initData calls notifyDataSetChanged on mAdapter,
	 * which findView creates.
	 */
	private void init() {
		findView();
		initData();
	}
	
    private void findView() {
    	mListView = (ListView) findViewById(R.id.lv_category);
    	mAdapter = new MyListAdapter();
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The extra last row opens the full category list
				if (position == data.size()) {
    				Intent intent = new Intent(SearchCategoryActivity.this, SearchMoreCategoryActivity.class);
    				// search_center is forwarded only when the caller supplied one; otherwise the
    				// next screen gets no centre extra.
    				LatLng ltl = getIntent().getParcelableExtra("search_center"); 
    				if (ltl != null) {
    					intent.putExtra("search_center", ltl);
    				}
    				startActivity(intent);
				} else {
					Intent intent = new Intent(SearchCategoryActivity.this, SearchResultActivity.class);
					// position indexes data directly because the trailing row is handled above.
					// For example, with 5 categories, positions 0 to 4 reach this branch and
					// position 5 does not.
					intent.putExtra("keyword", data.get(position).getValue());
					intent.putExtra("search_type",1);
    				LatLng ltl = getIntent().getParcelableExtra("search_center"); 
    				if (ltl != null) {
    					intent.putExtra("search_center", ltl);
    				}
					startActivity(intent);
				}
			}
    		
    	});
    }
    
	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);

		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);

		text_title.setText(getString(cydelor.group.R.string.activity_title_search_category));
	}
    
    private void initData() {
    	data = Util.readCategory(this, "category.json");
    	mAdapter.notifyDataSetChanged();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right: {
			Intent intent = new Intent(this, MapMainActivity.class);
			// CLEAR_TOP finishes any activities above an existing MapMainActivity in the task, and
			// the finish() below also removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			
		}
			break;
		}
	}

	/**
	 * Exposes data plus one trailing row: getCount is data.size()+1, so 8 categories give 9 rows,
	 * and row 8 is the more-categories row.
	 */
	private class  MyListAdapter extends BaseAdapter {
		/**
		 * Icons are matched to category rows by position, so row i shows icon_Img[i]. The category
		 * file must therefore list no more entries than this array holds, which is 17.
		 */
		private int []icon_Img = {
				cydelor.group.R.drawable.ic_search_around_category1,
				cydelor.group.R.drawable.ic_search_around_category2,
				cydelor.group.R.drawable.ic_search_around_category3,
				cydelor.group.R.drawable.ic_search_around_category4,
				cydelor.group.R.drawable.ic_search_around_category5,
				cydelor.group.R.drawable.ic_search_around_category6,
				cydelor.group.R.drawable.ic_search_around_category7,
				cydelor.group.R.drawable.ic_search_around_category8,
				cydelor.group.R.drawable.ic_search_around_category9,
				cydelor.group.R.drawable.ic_search_around_category10,
				cydelor.group.R.drawable.ic_search_around_category11,
				cydelor.group.R.drawable.ic_search_around_category12,
				cydelor.group.R.drawable.ic_search_around_category13,
				cydelor.group.R.drawable.ic_search_around_category14,
				cydelor.group.R.drawable.ic_search_around_category15,
				cydelor.group.R.drawable.ic_search_around_category15,
				cydelor.group.R.drawable.ic_search_around_category16
		};
		@Override
		public int getCount() {
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the visibility and gravity
			// set below never carry over from a reused row.
			View view = View.inflate(SearchCategoryActivity.this, R.layout.view_item_search_category, null);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView name = (TextView) view.findViewById(R.id.tv_title);
			// For the trailing row the icon is hidden and the label is centred; category rows make
			// the icon visible again and use the category's name.
			if (position == data.size()) {
				icon.setVisibility(View.GONE);
				name.setText(getResources().getString(cydelor.group.R.string.search_more_category));
				name.setGravity(Gravity.CENTER);
			} else {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(icon_Img[position]);
				name.setText(data.get(position).getName());
			}
			return view;
		}
		
	}
}
