/*
 * Paged list of tracks for the routeId passed in the intent. loadData fetches pageSize entries
 * from the navi fragment, starting at startIndex, and appends them to mData. The adapter and
 * footer are created on the first page and only refreshed after that. The LoadMoreView footer
 * calls loadMore, which calls loadData again. Each row's scan icon opens
 * MultiRouteTrackDetailActivity with that row's CTBRouteIndex.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.utils.Utils;
import cydelor.group.view.LoadMoreView;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;

import com.norveren.android.scroute.CTBRouteIndex;
import com.norveren.android.scroute.CTBSCRoute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiRouteTrackListActivity extends CTBActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreView.OnLoadMoreListener{
	/******************地图与路径数据的操作******************/
	private TextView text_title;
	private ImageButton imagebutton_right,imagebutton_left;
	
	private ListView listView;
	
	/**
	 * page counts pages fetched so far; startIndex is the offset of the next fetch and always
	 * equals pageSize * page after a load.
	 */
	private int page = 0; 
	private int pageSize = 10;
	private int startIndex = 0;
	private LoadMoreView footView; 
	private String routeId;
	private List<CTBRouteIndex> mData = new ArrayList<CTBRouteIndex>();
	private MyAdapter trackListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi_hinderedroad);
		routeId = getIntent().getStringExtra("routeId");
		// finish() does not stop onCreate; the code below still runs.
		if(routeId == null || routeId.equalsIgnoreCase("")){
			finish();
		}
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("轨迹列表");
		
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView_ctb); 
		
		initFootView();
		loadData();
		
	}
	
	/**
	 * Example with pageSize 10 and count 25: the calls fetch offsets 0, 10 and 20, and startIndex
	 * becomes 10, 20, then 30. The footer reports more pages while 10 or 20 is under 25 and is
	 * removed once mData holds all 25.
	 */
	private void loadData(){
		footView.load(true);
		// page is incremented before the fetch, but the fetch uses the startIndex from the
		// previous load.
		page++;
		CTBSCRoute scRoute = CTBNaviFragment.getInstance().getSCLineList(routeId, startIndex, pageSize);
		// A null result closes the screen and returns.
		if(scRoute == null){
			finish();
			return;
		}
		
		CTBRouteIndex[] routeIndex = scRoute.routeIndexs;
		int count = scRoute.count;
		startIndex = pageSize * page;
		if(pageSize * page < count){
			// 有下一页
			footView.load(true);
		}else{
			footView.load(false);
		}
		if(routeIndex != null && routeIndex.length > 0){
			List<CTBRouteIndex> mTemp =Arrays.asList(routeIndex);
			mData.addAll(mTemp);
			// On the first page the footer is added before setAdapter, an order older ListView
			// versions require.
			if(page == 1){
				listView.addFooterView(footView);
				trackListAdapter = new MyAdapter(mData);
				listView.setAdapter(trackListAdapter);
			}else{
				// mData is the same list the adapter already holds, so setData plus notify simply
				// redraws the appended rows.
				trackListAdapter.setData(mData);
				trackListAdapter.notifyDataSetChanged();
			}
			footView.load(false);
		}
		// The footer is removed once every track has been loaded, so no further loadMore is
		// offered.
		if(mData.size() == count){
			listView.removeFooterView(footView);
		}
	}
	
	/**创建底部视图*/
	private void initFootView() {
		// This activity is passed as the listener, so footer requests come back to loadMore.
		footView = new LoadMoreView(this, this);
	    footView.load(false);
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			try
			{
				CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
				if (!naviFragment.isGuiding())
				{
					naviFragment.clearRoute();
				}
				else
					naviFragment.switchNaviRoute(naviFragment.getCurrentNaviRouteId());
			}
			catch (Exception e)
			{
				
			}
			Intent intent = new Intent(this, MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	


	/**
	 * Holds a reference to the activity's mData, not a copy.
	 */
	class MyAdapter extends BaseAdapter
    {
		List<CTBRouteIndex> routeIndex;
    	public MyAdapter(List<CTBRouteIndex> index)
    	{
    		routeIndex = index;
    	}
    	
    	public void setData(List<CTBRouteIndex> index){
    		routeIndex = index;
    	}
    	
		@Override
		public int getCount() {
			// A null list reads as empty rather than throwing.
			return routeIndex == null ? 0 : routeIndex.size();
		}

		@Override
		public Object getItem(int position) {
			return  routeIndex == null?null:routeIndex.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New views are inflated only when no recycled view exists; the ViewHolder stored in
			// the tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(MultiRouteTrackListActivity.this, R.layout.view_multi_road_track_list_item, null);
				holder = new ViewHolder();
				holder.user_icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
				holder.iv_route_exp_scan = (ImageView) convertView.findViewById(R.id.iv_route_exp_scan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				
				// Times are in seconds, converted to milliseconds for DateFormat.
				long startMillTime = (long)routeIndex.get(position).startTime * 1000L;
				long endMillTime = (long)routeIndex.get(position).endTime * 1000L;
				
				Utils.LoadImageByName(holder.user_icon, routeIndex.get(position).pid);
				holder.tv_name.setText(routeIndex.get(position).userName);
				holder.tv_start_time.setText("出发："+DateFormat.format("HH:mm", startMillTime));
				holder.tv_end_time.setText("到达："+DateFormat.format("HH:mm", endMillTime));
				// The "E" pattern adds the abbreviated weekday after the date.
				holder.tv_time.setText(DateFormat.format("yyyy-MM-dd   E", startMillTime));
	             
	             // A new listener is set on every bind and captures the final position. The extra
	             // key "CTBRouteIndex" matches what the detail activity reads.
	             holder.iv_route_exp_scan.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent trackDetailIntent = new Intent();
							trackDetailIntent.setClass(MultiRouteTrackListActivity.this, MultiRouteTrackDetailActivity.class);
							trackDetailIntent.putExtra("CTBRouteIndex", routeIndex.get(position));
							startActivity(trackDetailIntent);
						}
	            	 
	             });
				
				
			return convertView;
		}
		
		class ViewHolder{
			RoundImageView user_icon;
			TextView tv_name,tv_time,tv_start_time,tv_end_time;
			ImageView iv_route_exp_scan;
		}
    	
    }

	/**
	 * Row clicks do nothing; detail opens only through the scan icon.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


	/**
	 * Called by the footer LoadMoreView to fetch the next page.
	 */
	@Override
	public void loadMore() {
		loadData();
		
	}
}
