/*
 * Builds a list of impeded stretches for one navigation route and lets the user leave either back
 * or to the main map. onCreate looks up the route by the "routeId" intent extra and keeps only
 * non-null segments whose state is 2 or 3. It turns each set bit of a segment's facility value
 * into one RoadPoint row drawn from facilityRawDataDesc. The resulting list goes to
 * HinderedRoadAdapter, which inflates one item view per RoadPoint. The right button resets or
 * re-selects the active route before returning to MapMainActivity.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.R;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.map.CTBNaviFragment;

import com.norveren.android.navi.CTBNaviBriefSegment;
import com.norveren.android.navi.CTBNaviRoute;

import java.util.ArrayList;
import java.util.List;

public class ImpededRoadActivity extends CTBActivity implements View.OnClickListener {

	public static final String ROUTE_INFO = "routeInfo";
	private TextView text_title;
	private ImageButton imagebutton_left, imagebutton_right;
	
	/**
	 * Lookup table indexed by description order: column 0 repeats the row index, column 1 is the
	 * large icon and column 2 the description string. Row 0 serves a facility value of 0, and row
	 * k serves bit k-1 of a non-zero value.
	 */
	private int[][] facilityRawDataDesc = {
			{0, R.drawable.icon_facility_common_large, R.string.type_facility_common_desc},
			{1, R.drawable.icon_facility_1_large, R.string.type_facility_1_desc},
			{2, R.drawable.icon_facility_2_large, R.string.type_facility_common_desc},
			{3, R.drawable.icon_facility_4_large, R.string.type_facility_common_desc},
			{4, R.drawable.icon_facility_8_large, R.string.type_facility_common_desc},
			{5, R.drawable.icon_facility_16_large, R.string.type_facility_16_desc},
			{6, R.drawable.icon_facility_32_large, R.string.type_facility_32_desc},
			{7, R.drawable.icon_facility_64_large, R.string.type_facility_64_desc},
			{8, R.drawable.icon_facility_128_large, R.string.type_facility_128_desc},
			{9, R.drawable.icon_facility_256_large, R.string.type_facility_common_desc},
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.velnovex.edog.R.layout.activity_navi_hinderedroad);
		ListView listView = (ListView) findViewById(cn.velnovex.edog.R.id.listView_ctb);
		
		text_title = (TextView)findViewById(cn.velnovex.edog.R.id.text_title);
		text_title.setText("不畅通路线");
		
		imagebutton_right = (ImageButton)findViewById(cn.velnovex.edog.R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		imagebutton_left = (ImageButton)findViewById(cn.velnovex.edog.R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		    
			String routeId = getIntent().getStringExtra("routeId");
			CTBNaviRoute routeInfo = CTBNaviFragment.getInstance().getRouteInfo(routeId);
		    // If no route is found for the id, no adapter is set and the list view stays blank.
		    if (routeInfo != null) {
			List<RoadPoint> list = new ArrayList<RoadPoint>();
			for (CTBNaviBriefSegment segement : routeInfo.briefSegments) {
				if(segement == null){
					continue;
				}
				// A single segment can yield several rows, one per set facility bit, each carrying
				// the same road name.
				if (segement.state == 2 || segement.state == 3) {
				int facility = segement.facility;
				// 编号为 0 时使用通用描述
				if(facility == 0){
					RoadPoint mRoadPoint = new RoadPoint();
					mRoadPoint.resId = facilityRawDataDesc[0][1];
					mRoadPoint.desc = getString(facilityRawDataDesc[0][2]);
					mRoadPoint.strName = TextUtils.isEmpty(segement.strName) ? "无名道路" : segement.strName;
					list.add(mRoadPoint);
					continue;
				}
				// Bits are read from the end of the binary string, so the lowest bit comes first.
				// For facility 5 ("101", length 3), i=2 gives desOrder 1 and i=0 gives desOrder 3,
				// producing rows from table entries 1 and 3.
				char[] chars = Integer.toBinaryString(facility).toCharArray();
				for (int i = chars.length - 1; i >= 0; i--) {
					char value = chars[i];
					if (String.valueOf(value).equalsIgnoreCase("1")) {
						// 检查事件编号是否有效
						int desOrder = chars.length - i;//描述顺序
						// Only orders up to 9 have a table row, so bits from the tenth upward
						// (values 512 and above) add no row.
						if (desOrder >=0 && desOrder <= 9) {
							RoadPoint mRoadPoint = new RoadPoint();
	
							mRoadPoint.resId = facilityRawDataDesc[desOrder][1];
							mRoadPoint.desc = getString(facilityRawDataDesc[desOrder][2]);
							mRoadPoint.strName = TextUtils.isEmpty(segement.strName) ? "无名道路" : segement.strName;
							list.add(mRoadPoint);
						}
					}
				}
				
				}
			}
			listView.setAdapter(new HinderedRoadAdapter(list));
		    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.velnovex.edog.R.id.imagebutton_left:
			finish();
			break;
		case cn.velnovex.edog.R.id.imagebutton_right:
			// Route state is adjusted before leaving: with no guidance active the route is
			// cleared, otherwise the current route id is switched to again. Any exception is
			// swallowed so the return to the map still happens.
			try {
				CTBNaviFragment navi = CTBNaviFragment.getInstance();
				if(!navi.isGuiding()){
					navi.clearRoute();
				}else {
					navi.switchNaviRoute(navi.getCurrentNaviRouteId());
				}
			} catch (Exception e) {
			}
			Intent intent = new Intent(ImpededRoadActivity.this,MapMainActivity.class);
			// CLEAR_TOP closes the activities above an existing MapMainActivity in the task
			// instead of stacking another map screen on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Binds RoadPoint rows to item views; a null list is treated as empty, so getCount returns 0
	 * and getItem returns null.
	 */
	class HinderedRoadAdapter extends BaseAdapter {
		List<RoadPoint> list;
		public HinderedRoadAdapter(List<RoadPoint> list) {
			this.list = list;		
		}

		@Override
		public int getCount() {
			return list == null || list.isEmpty() ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null || list.isEmpty() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled: a newly inflated item stores its child views in a ViewHolder
			// tag, and a reused view reads them back instead of looking them up again.
			if (convertView == null) {
				convertView = View.inflate(ImpededRoadActivity.this, cn.velnovex.edog.R.layout.view_impeded_road_item, null);
				ImageView iconIv = (ImageView) convertView.findViewById(cn.velnovex.edog.R.id.impeded_item_icon);
				TextView desc_tv = (TextView) convertView.findViewById(cn.velnovex.edog.R.id.impeded_item_desc_tv);
				TextView strName_tv = (TextView) convertView.findViewById(cn.velnovex.edog.R.id.impeded_item_strName_tv);

				holder = new ViewHolder();
				holder.iconIv = iconIv;
				holder.desc_tv = desc_tv;
				holder.strName_tv = strName_tv;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null entry leaves a recycled view showing whatever row it displayed last.
			if (list.get(position) != null) {
				RoadPoint mRoadPoint = list.get(position);
				holder.iconIv.setImageResource(mRoadPoint.resId);
				holder.desc_tv.setText(mRoadPoint.desc);
				holder.strName_tv.setText(mRoadPoint.strName);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iconIv;
			TextView desc_tv;
			TextView strName_tv;
		}

	}
	
	/**
	 * One displayed row: icon resource, description text and road name, with a fixed placeholder
	 * name filled in when the segment has none.
	 */
	class RoadPoint{
		public String desc;
		public int resId;
		public String strName;
		
	}
	
}
