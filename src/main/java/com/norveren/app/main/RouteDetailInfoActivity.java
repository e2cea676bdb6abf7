/*
 * Shows the step-by-step segments of one route held by the navigation fragment, with tabs for
 * switching between alternative routes. onCreate reads the starting route index from the intent
 * and calls switchRoute to fill the list, then initBottomView to build the tabs. A tab click
 * updates mCurrentSelectPosition and calls switchRoute again. switchRoute calls initRouteBrief
 * first, so segmentIndexMap is ready before the current guide index is translated into a starting
 * row. Every exit path sets result code 11 with the chosen route index under "key" and a
 * "startNavi" flag.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBNaviBriefSegment;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.CTBNaviRouteIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class RouteDetailInfoActivity extends CTBActivity implements
		View.OnClickListener {
	/**
	 * Index into the array from getAllNaviRouteIndex. It comes from the intent, is changed by tab
	 * clicks and is returned to the caller in the result bundle.
	 */
	private int mCurrentSelectPosition;
	private ListView list_route_info;
	private TextView text_title;
	private CTBNaviFragment naviFragment;
	private RouteDetailListAdapter adapter;
	/**
	 * The destination row is added as a list header. It is kept here so the next switchRoute can
	 * remove it, and a route switch does not stack a second header.
	 */
	private View mHeaderView;
	private LinearLayout linearlayout_route_tab, linearlayout_one_route;
	private ImageButton imagebutton_right, imagebutton_left;
	private View ll_go_navi;
	private TextView tv_go_navi;
	// guide segment index -> brief segment index
	private Hashtable<Integer, Integer> segmentIndexMap = new Hashtable<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail_list);

		naviFragment = CTBNaviFragment.getInstance();

		// Falls back to the first route when the caller passes no position.
		mCurrentSelectPosition = getIntent().getIntExtra(
				"currentSelectPosition", 0);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.tv_menu_route_detial);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		list_route_info = (ListView) findViewById(R.id.list_route_info);
		linearlayout_one_route = (LinearLayout) findViewById(R.id.linearlayout_one_route);
		linearlayout_route_tab = (LinearLayout) findViewById(R.id.linearlayout_route_tab);

		ll_go_navi = findViewById(R.id.ll_go_navi);
		ll_go_navi.setOnClickListener(this);
		tv_go_navi = (TextView) findViewById(R.id.tv_go_navi);
		tv_go_navi.setOnClickListener(this);

		// Must run before initBottomView only for the list content. The tabs read
		// mCurrentSelectPosition on their own to decide which one is highlighted.
		switchRoute(mCurrentSelectPosition);

		initBottomView();


	}

	/**
	 * Rebuilds the whole list for route `position`. The header shows the last brief segment, the
	 * destination. The rows cover the segments from the car's current one up to the one before the
	 * last. Each row is inserted at the front, so the list reads from destination at the top down
	 * to the car at the bottom.
	 */
	private void switchRoute(int position) {
		// Removing the old header first keeps repeated calls from piling up headers.
		if (mHeaderView != null) {
			list_route_info.removeHeaderView(mHeaderView);
		}

		CTBNaviRouteIndex[] routeIndex = naviFragment.getAllNaviRouteIndex();
		if (routeIndex == null || (routeIndex.length == 0)) {
			return;
		}

		// `position` is used as a direct array index, so it has to lie within the route count.
		String routeId = routeIndex[position].strRouteID;

		CTBNaviRoute mRouteInfo = naviFragment.getRouteInfo(routeId);

		// Refills segmentIndexMap for this route. The lookup further down depends on it.
		initRouteBrief(mRouteInfo);

		ArrayList<HashMap<String, Object>> segmentData = new ArrayList<HashMap<String, Object>>();

		CTBNaviBriefSegment[] briefItems = mRouteInfo.briefSegments;
		if(briefItems==null){
			return;
		}
		int itemCount = briefItems.length;
		if (itemCount <= 0)
			return;

		int guideIndex = 0;
		if(CTBNaviFragment.getInstance() != null)
		{
			guideIndex = (CTBNaviFragment.getInstance().getCTBGuideIndex());
		}
		// A negative guide index is clamped to 0, so the list starts from the route's first
		// segment.
		if (guideIndex < 0)
			guideIndex = 0;

		mHeaderView = this.getLayoutInflater().inflate(
				R.layout.list_item_route_info, null);
		// INVISIBLE hides the car icon but keeps its space, so the header lines up with the rows
		// below it.
		mHeaderView.findViewById(R.id.ll_car_info).setVisibility(View.INVISIBLE);
		// The traffic line is 23dp wide. The margins are raw pixels, 20 at the top and -10 at the
		// bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CTBUitls.dip2px(this, 23), RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 20, 0, -10);
		ImageView img_route_condition_line = (ImageView) mHeaderView
				.findViewById(R.id.img_route_condition_line);
		img_route_condition_line.setLayoutParams(params);
		CTBNaviBriefSegment itemSeg = briefItems[itemCount - 1];
		
		int status = itemSeg.state;
		// `status` picks a row of restRouteInfoColors, which supplies the four ARGB components in
		// order.
		int color = Color.argb(MapConfigs.restRouteInfoColors[status][0],MapConfigs.restRouteInfoColors[status][1],MapConfigs.restRouteInfoColors[status][2],MapConfigs.restRouteInfoColors[status][3]);
		int speed = itemSeg.speed;
		String distUnit = "公里";
		String remainDistance;
		int length = itemSeg.roadDistance;
		// Worked examples: 12500 becomes "12" with integer division in km, 2500 becomes "2.5" km,
		// and 800 becomes "800" in metres. The boundaries are strict, so exactly 10000 gives
		// "10.0" and exactly 1000 gives "1000" metres.
		if (length > 10000) {
			remainDistance = String.format("%1$d", length / 1000);
		} else if (length > 1000) {
			remainDistance = String.format("%1$.1f", length / 1000f);
		} else {
			distUnit = "米";
			remainDistance = String.format("%1$d", length);
		}
		
		TextView txt_segment_distance=(TextView)mHeaderView.findViewById(R.id.txt_segment_distance);
		txt_segment_distance.setText(remainDistance.toString());
		
		TextView txt_distance_unit=(TextView)mHeaderView.findViewById(R.id.txt_distance_unit);
		txt_distance_unit.setText(distUnit.toString());
		
		
		ImageView img_turn_direction = (ImageView) mHeaderView
				.findViewById(R.id.img_turn_direction);
		
		// The destination row always uses the same fixed turn icon.
		img_turn_direction.setImageResource(cydelor.group.R.drawable.ti_26);
		
		
		img_route_condition_line.setImageDrawable(new ColorDrawable(color));
		
		View ll_suit = mHeaderView.findViewById(R.id.ll_suit);
		TextView txt_title = (TextView) mHeaderView.findViewById(R.id.txt_title);
		TextView txt_friends_speed = (TextView) mHeaderView.findViewById(R.id.txt_friends_speed);
		// A speed of 0 hides the whole speed block instead of showing "0".
		if(speed == 0){
			ll_suit.setVisibility(View.GONE);
		}else{
			ll_suit.setVisibility(View.VISIBLE);
			txt_title.setText(speed+"");
			txt_title.setTextColor(color);
			txt_friends_speed.setTextColor(color);
		}
		
		// The destination name comes from the caller. A missing or empty value is replaced by the
		// unnamed-road placeholder.
		String destName = getIntent().getStringExtra("navifragment_destName");
		if (destName == null || "".equals(destName)) {
			destName = "无名道路";
		}
		TextView txt_dest_segment= (TextView) mHeaderView.findViewById(R.id.txt_dest_segment);
		txt_dest_segment.setText(destName);
		list_route_info.addHeaderView(mHeaderView);
		

		HashMap<String, Object> map;
		
		
		// Translates the guide index into the brief segment the car is on. When there is no entry,
		// rows start from 0, which lists the whole route.
		Integer mappedIndex = segmentIndexMap.get(guideIndex);
		int useIndex = mappedIndex != null ? mappedIndex : 0;
		for (int i = useIndex; i < itemCount; i++) {
				
				// The last brief segment is already shown in the header, so the loop stops before
				// it.
				if(i == itemCount - 1){
					break;
				}
				CTBNaviBriefSegment item = briefItems[i];

				// An empty name is replaced on the segment object itself, so the road-number check
				// below sees the placeholder.
				if ("".equals(item.strName)) {
					item.strName = "无名道路";
				}

				map = new HashMap<String, Object>();
				// The icon is stored as a drawable name and resolved by name in getView.
				String iconName = "ti_" + item.strIcon;
				map.put("icon", iconName);
				map.put("name", item.strName);
				map.put("status", item.state);
				
				speed = 0;
				// The car's own segment hides its speed, except when it is the very first segment.
				if(i == useIndex && i != 0){
					speed = 0;
				}else{
					speed = item.speed;
				}
				
				map.put("speed", speed);
				// Decides whether the row is drawn as a road-number label or as a plain name.
				map.put("routestate", parseRouteLabelByName(item.strName));
				
				addFacilityToMap(item, map);
				
				
		
				distUnit = "公里";
				length =item.roadDistance;
				if (length > 10000) {
					remainDistance = String.format("%1$d", length / 1000);
				} else if (length > 1000) {
					remainDistance = String.format("%1$.1f", length / 1000f);
				} else {
					distUnit = "米";
					remainDistance = String.format("%1$d", length);
				}
			
				map.put("distance", remainDistance);
				map.put("unit", distUnit);
				
				
				// Inserting at index 0 reverses the order, so the later segments end up nearer the
				// top.
				segmentData.add(0, map);
				
				
		}
		
		// A fixed start marker is added only when the list begins at the route start. It is
		// appended at the bottom, and only when there is at least one other row.
		if(useIndex==0){
			map = new HashMap<String, Object>();
			String iconName =  "ti_25";
			map.put("icon", iconName);
			map.put("name", "起点");
			map.put("status", 1);
			map.put("speed", 0);
			map.put("routestate", -1);
			map.put("distance", 60);
			map.put("unit", "米");
			int size=segmentData.size();
			if(size>=1){
				segmentData.add(size, map);
			}
			
			
		}
			
		// The bottom row is where the car is, either the start marker or the current segment. It
		// gets the car icon and the initial scroll. With no rows the value is -1.
		int selectPosition = segmentData.size()-1;

		adapter = new RouteDetailListAdapter(segmentData, selectPosition);

		list_route_info.setAdapter(adapter);
		list_route_info.setSelection(selectPosition);

	}
	
	
	

	/**
	 * Labels for the first four route tabs. Any tab after those uses a plain number.
	 */
	private String[] mNumString = { "一", "二", "三", "四" };

	/**
	 * Builds one equal-width tab per route when there are two or more routes. With a single route,
	 * the one-route layout is shown instead.
	 */
	private void initBottomView() {
		linearlayout_route_tab.removeAllViews();
		CTBNaviRouteIndex[] routeIndex = naviFragment.getAllNaviRouteIndex();
		if (routeIndex == null || routeIndex.length == 0)
			return;

		if (routeIndex.length > 1) {
			linearlayout_one_route.setVisibility(View.GONE);
			linearlayout_route_tab.setVisibility(View.VISIBLE);
			int height = CTBUitls.dip2px(this, 28);
			LinearLayout.LayoutParams mLl = null;
			// One params object with weight 1 is shared by all tabs, so the tabs split the row
			// width equally.
			mLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			mLl.weight = 1;

			for (int i = 0; i < routeIndex.length; i++) {
				String routeId = routeIndex[i].strRouteID;

				View tabView = LayoutInflater.from(RouteDetailInfoActivity.this)
						.inflate(R.layout.view_route_tab_item, null);
				tabView.setLayoutParams(mLl);

				// The tab's index is stored under its own view id. TabViewOnClickListener reads it
				// back with the same key.
				tabView.setTag(tabView.getId(), Integer.valueOf(i));
				tabView.setOnClickListener(new TabViewOnClickListener(routeId, routeIndex.length));

				TextView tv_route_name = (TextView) tabView.findViewById(R.id.tv_route_name);
				View route_tab_cutline_right = tabView.findViewById(R.id.route_tab_cutline_right);
				route_tab_cutline_right.setVisibility(View.VISIBLE);
				View route_tab_cutline_bottom = tabView.findViewById(R.id.route_tab_cutline_bottom);
				route_tab_cutline_bottom.setVisibility(View.VISIBLE);

				// A route with mixSc of 1 gets the experience label. Otherwise tabs are named by
				// the numeral table, and from the fifth tab on by number, so i = 4 gives "方案5".
				if (routeIndex[i].mixSc == 1) {
					tv_route_name.setText("经验算路");
				} else if (i < mNumString.length) {
					tv_route_name.setText("方案" + mNumString[i]);
				} else {
					tv_route_name.setText("方案" + String.valueOf((i + 1)));
				}

				tv_route_name.setBackgroundColor(Color.parseColor("#fff6f6f7"));
				tv_route_name.setTextColor(Color.parseColor("#ffbfbfbf"));

				linearlayout_route_tab.addView(tabView);

				// The selected tab drops its bottom divider and gets dark text on white, so it
				// looks joined to the list.
				if (i == mCurrentSelectPosition) {
					route_tab_cutline_bottom.setVisibility(View.GONE);
					tv_route_name.setTextColor(Color.parseColor("#ff5a5a5a"));
					tv_route_name.setBackgroundColor(Color.WHITE);
				}
				
				// The last tab hides its right divider because nothing follows it.
				if (i == routeIndex.length - 1) {
					route_tab_cutline_right.setVisibility(View.INVISIBLE);
				}

			}
		} else {
			linearlayout_one_route.setVisibility(View.VISIBLE);
			linearlayout_route_tab.setVisibility(View.GONE);

		}

	}

	/**
	 * Handles a tab tap. tabSize gives the number of children of linearlayout_route_tab to
	 * restyle.
	 */
	private class TabViewOnClickListener implements View.OnClickListener {
		private String routeId;
		private int tabSize;

		public TabViewOnClickListener(String routeId, int tabSize) {
			this.routeId = routeId;
			this.tabSize = tabSize;
		}

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected does nothing, which avoids rebuilding the
			// list.
			if (mCurrentSelectPosition != (Integer) v.getTag(v.getId())) {
				mCurrentSelectPosition = (Integer) v.getTag(v.getId());
				// Every tab is reset to the unselected style first, then only the newly selected
				// one is restyled.
				for (int j = 0; j < tabSize; j++) {
					View tv = linearlayout_route_tab.getChildAt(j);
					View route_tab_cutline_right = tv.findViewById(R.id.route_tab_cutline_right);
					route_tab_cutline_right.setVisibility(View.VISIBLE);
					View route_tab_cutline_bottom = tv.findViewById(R.id.route_tab_cutline_bottom);
					route_tab_cutline_bottom.setVisibility(View.VISIBLE);

					TextView tv_route_name = (TextView) tv.findViewById(R.id.tv_route_name);

					tv_route_name.setTextColor(Color.parseColor("#ffbfbfbf"));
					tv_route_name.setBackgroundColor(Color.parseColor("#fff6f6f7"));
					if (j == mCurrentSelectPosition) {
						route_tab_cutline_bottom.setVisibility(View.GONE);
						tv_route_name.setTextColor(Color.parseColor("#ff5a5a5a"));
						tv_route_name.setBackgroundColor(Color.WHITE);
						// The list is rebuilt for the new route while its tab is being restyled.
						switchRoute(mCurrentSelectPosition);
					}

					if (j == tabSize - 1) {
						route_tab_cutline_right.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	//解析路标
	private int parseRouteLabelByName(String name) {
		// Returns a label code that getView maps to a background: -1 for none, 0 or 1 for names
		// containing "G" (length up to 3, or longer), and 2 or 3 for names with "S" but no "G"
		// (length up to 2, or longer). For example, "G4" gives 0, "G1501" gives 1, "S1" gives 2
		// and "S101" gives 3. The check uses contains, so the letter can appear anywhere in the
		// name.
		int facility = -1;

		if (name == null || name.equalsIgnoreCase("")) {
			return facility;
		}

		if (name.contains("G")) {
			if (name.length() <= 3) {// G4
				facility = 0;
			} else if (name.length() >= 4) {
				facility = 1;
			}
		} else if (name.contains("S")) {
			if (name.length() <= 2) {
				facility = 2;
			} else if (name.length() > 2) {
				facility = 3;
			}
		}
		return facility;
	}

	// the lowest set bit (1..9) of the facility flags picks the icon
	private void addFacilityToMap(CTBNaviBriefSegment item,HashMap<String, Object> map){
		// The binary string is scanned from its rightmost character. i = length - j is the 1-based
		// bit number. For example, 12 is "1100": j = 3 is '0', then j = 2 is '1', which gives i =
		// 2. With no usable bit, for example when the value is 0 or only bits above 9 are set,
		// drawableId stays 0 and getView hides the icons.
		int facility=item.facility;
		String binary=Integer.toBinaryString(facility);
		char[] index = binary.toCharArray();
		int length = index.length;
		int drawableId=0;
		for (int j = length - 1; j >= 0; j--) {
			char ch = index[j];
			if (String.valueOf(ch).equalsIgnoreCase("1")) {
				int i = length - j;
				if (i < 1 || i > 9) {
					continue;
				}
				EventPointType.Facility type = EventPointType.getFacilityByCode(i);
				drawableId =type.detailResId;
				
				break;
			} 
		}
		
		map.put("facility",drawableId);
	}
	
	/**
	 * Assigns consecutive guide indices to each brief segment, one for each of its segment
	 * indexes. For example, index counts of [3,1,2] map guide indices 0 to 2 onto 0, 3 onto 1, and
	 * 4 to 5 onto 2. A brief segment with zero or one index still takes exactly one guide index.
	 */
	private void initRouteBrief(CTBNaviRoute routeInfo) {
		segmentIndexMap.clear();
		CTBNaviBriefSegment[] briefSegments = routeInfo.briefSegments;
		if (briefSegments == null) {
			return;
		}
		int tmpIndex=0;
		for(int i=0;i<briefSegments.length;i++){
			int[] segIndexs=briefSegments[i].getSegmentIndexs();
			if(segIndexs.length>1){
				for(int j=0;j<segIndexs.length;j++){
					segmentIndexMap.put(tmpIndex,i);
					tmpIndex++;
				}
			}else{
				segmentIndexMap.put(tmpIndex, i);
				tmpIndex++;
			}
		}
	}
	
	

	/**
	 * Renders the row maps built by switchRoute. The row at mCarIndex also shows the user's car
	 * icon.
	 */
	private class RouteDetailListAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> data;
		private int mCarIndex;

		public RouteDetailListAdapter(
				ArrayList<HashMap<String, Object>> dataList, int carIndex) {
			this.data = dataList;
			this.mCarIndex = carIndex;
		}

		@Override
		public int getCount() {
			return data.size();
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
			// Rows are recycled, so every view set below is given a value on each call. Otherwise
			// a reused row would keep its old icon or visibility.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_route_info, null);
			}

			convertView.setBackgroundColor(0xf4f4f4);

			HashMap<String, Object> item = data.get(position);
			ImageView img_route_condition_line=(ImageView)convertView.findViewById(R.id.img_route_condition_line);
			int status = Integer.valueOf(item.get("status").toString());
			int color = Color.argb(MapConfigs.restRouteInfoColors[status][0],MapConfigs.restRouteInfoColors[status][1],MapConfigs.restRouteInfoColors[status][2],MapConfigs.restRouteInfoColors[status][3]);
			img_route_condition_line.setImageDrawable(new ColorDrawable(color));
			
			ImageView img_turn_direction = (ImageView) convertView.findViewById(R.id.img_turn_direction);
			String iconName = item.get("icon").toString();
			// Finds the turn drawable by its name in the app package. When no drawable has that
			// name, the default ti_1 icon is used.
			int imageResource = getResources().getIdentifier(iconName, "drawable",
					RouteDetailInfoActivity.this.getBaseContext().getPackageName());
			if (imageResource <= 0)
				imageResource =cydelor.group.R.drawable.ti_1;
			img_turn_direction.setImageResource(imageResource);
			
			TextView txt_dest_segment= (TextView) convertView.findViewById(R.id.txt_dest_segment);
			ImageView txt_dest_segment_icon= (ImageView) convertView.findViewById(R.id.txt_dest_segment_icon);
			ImageView txt_route_label_icon=(ImageView) convertView.findViewById(R.id.txt_route_label_icon);
			txt_dest_segment.setVisibility(View.VISIBLE);
			txt_dest_segment.setText(item.get("name").toString());
			// The start marker row has no "facility" key. Like a 0 id, it hides both facility
			// icons.
			Object facility = item.get("facility");
			if(facility!=null){
				int resId=(Integer)facility;
				if(resId!=0){
					txt_dest_segment_icon.setVisibility(android.view.View.VISIBLE);
					txt_dest_segment_icon.setImageResource(resId);
					
					txt_route_label_icon.setVisibility(android.view.View.VISIBLE);
					txt_route_label_icon.setImageResource(resId);
				}else{
					txt_dest_segment_icon.setVisibility(View.GONE);
					txt_route_label_icon.setVisibility(View.GONE);
				}
			}else{
				txt_dest_segment_icon.setVisibility(View.GONE);
				txt_route_label_icon.setVisibility(View.GONE);
			}
			
			
			TextView txt_segment_distance=(TextView)convertView.findViewById(R.id.txt_segment_distance);
			txt_segment_distance.setText(item.get("distance").toString());
			
			TextView txt_distance_unit=(TextView)convertView.findViewById(R.id.txt_distance_unit);
			txt_distance_unit.setText(item.get("unit").toString());
			
			View linearlayou_dest_segment=convertView.findViewById(R.id.linearlayou_dest_segment);
			linearlayou_dest_segment.setVisibility(android.view.View.VISIBLE);
			
			View rl_route_label=convertView.findViewById(R.id.rl_route_label);
			rl_route_label.setVisibility(android.view.View.GONE);
			
			TextView txt_route_label_name=(TextView) convertView.findViewById(R.id.txt_route_label_name);
			
			// A value that cannot be parsed counts as "no label".
			int routeState = -1;
			try {
				routeState = Integer.parseInt(item.get("routestate").toString());	
			} catch (Exception e) {
				routeState = -1;
			}
			
			// A road-number label replaces the plain name line for this row.
			if(routeState!=-1){
				rl_route_label.setVisibility(android.view.View.VISIBLE);
				linearlayou_dest_segment.setVisibility(android.view.View.GONE);
				
				if(routeState==0){
					txt_route_label_name.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_g_0);
				}else if(routeState==1){
					txt_route_label_name.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_g_1);
				}else if(routeState==2){
					txt_route_label_name.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_s_2);
				}else if(routeState==3){
					txt_route_label_name.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_s_3);
				}
				
				txt_route_label_name.setText(item.get("name").toString());
			}
			
			View ll_car_info=convertView.findViewById(R.id.ll_car_info);
			ImageView img_car=(ImageView)convertView.findViewById(R.id.img_car);
			ll_car_info.setVisibility(View.GONE);
			// Only the car row shows the car. A carResID of 0 leaves the layout's default image.
			if(position==mCarIndex){
				ll_car_info.setVisibility(View.VISIBLE);
				
				int carResID = getCurrentUser().carResID;
				if (carResID != 0) {
					img_car.setImageResource(carResID);
				}
			}
			
			View ll_suit = convertView.findViewById(R.id.ll_suit);
			ll_suit.setVisibility(View.VISIBLE);
			TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			TextView txt_friends_speed = (TextView) convertView.findViewById(R.id.txt_friends_speed);
			// A speed of 0 hides the speed block, just as it does for the header row.
			if(Integer.valueOf(item.get("speed").toString()) == 0){
				ll_suit.setVisibility(View.GONE);
			}else{
				ll_suit.setVisibility(View.VISIBLE);
				txt_title.setText(item.get("speed").toString());
				txt_title.setTextColor(color);
				txt_friends_speed.setTextColor(color);
			}
			
			return convertView;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View view) {
		// The two title buttons return without navigating. The two go buttons return with
		// startNavi set to true. Both paths report the selected route under "key" with result code
		// 11.
		switch (view.getId()) {
		case R.id.imagebutton_left:
		case R.id.imagebutton_right:
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("key",mCurrentSelectPosition);
			bundle.putBoolean("startNavi", false);
			intent.putExtras(bundle);
			setResult(11, intent);
			finish();
			break;
		}
		case R.id.ll_go_navi:
		case R.id.tv_go_navi:
		{
			// The analytics event is sent before the result is set and the screen closes.
			UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_rout_ready_go);
			try {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("key",mCurrentSelectPosition);
				bundle.putBoolean("startNavi", true);
				intent.putExtras(bundle);
				setResult(11, intent);
				finish();
			} catch (Exception exception) {
			}
			break;
		}
		default:
			break;
		}
	}
	
	

	@Override
	public void onBackPressed() {
		// Sets the same result as the title buttons before super.onBackPressed, so the caller
		// still learns which route was chosen.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("key",mCurrentSelectPosition);
		bundle.putBoolean("startNavi", false);
		intent.putExtras(bundle);
		setResult(11, intent);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the fragment's rest-route handler when this screen goes away.
		CTBNaviFragment.getInstance().setRestRouteHandler(null);
	}

}
