/*
 * Shows the rest of the current navigation route as a list, built from the route's brief segments
 * and refreshed by guidance updates. onCreate reads the route from CTBNaviFragment and runs init
 * to map guide indices to brief segments. It puts the last brief segment into a header row, then
 * fills the other rows in reverse, so the farthest segment is at the top and the current one is at
 * the bottom, where the car is drawn. The fragment then posts guide updates to mainThreadHandler,
 * which rebuilds the rows with the live remaining distance and hands them to the same adapter;
 * onDestroy unregisters that handler. Both title-bar buttons return to MapMainActivity.
 */
package com.norveren.app.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.EventPointType;

import com.norveren.android.navi.CTBNaviBriefSegment;
import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.android.navi.CTBNaviRoute;
import com.norveren.android.navi.TmcBarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class RestRouteInfoActivity extends CTBActivity implements View.OnClickListener
{

	/**
	 * Route shown by this screen, taken once in onCreate; the handler rereads its briefSegments on
	 * every update.
	 */
	private CTBNaviRoute mRouteInfo;

	/**
	 * Header row for the last brief segment; kept so the handler can show the car and the
	 * remaining distance there once the car reaches that segment.
	 */
	private View mHeaderView;

	private ListView list_route_info;

	private RestRouteInfoListAdapter adapter;

	private TextView text_title;

	private ImageButton imagebutton_left;

	private ImageButton imagebutton_right;

    private TmcBarItem[] tmcBarItems;

    // Maps a guide segment index to the index of the brief segment containing it
    private Hashtable<Integer, Integer> ht = new Hashtable<Integer, Integer>();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_route_info_list);

		// With no route there is nothing to list, so the screen closes before any view is filled.
		mRouteInfo = CTBNaviFragment.getInstance().getRouteInfo();

		if (mRouteInfo == null)
		{
			finish();
			return;
		}

		// From here on the fragment posts guide updates to mainThreadHandler; onDestroy clears
		// this registration.
		CTBNaviFragment.getInstance().setRestRouteHandler(mainThreadHandler);
        Parcelable[] paracelable = getIntent().getParcelableArrayExtra("navifragment_tmcItems");

        if(paracelable == null)
        {
            finish();
            return;
        }
        
        // Each element must be a TmcBarItem or the cast throws ClassCastException.
        tmcBarItems = new TmcBarItem[paracelable.length];
        for (int i = 0; i < paracelable.length; i++)
        {
            tmcBarItems[i] = (TmcBarItem) paracelable[i];
        }

        // init must run before the ht lookups below, which need the guide-to-brief index map.
        init();

        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(cydelor.group.R.string.tv_menu_route_detial);
		
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);

        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);
        
		list_route_info = (ListView) findViewById(R.id.list_route_info);

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		CTBNaviBriefSegment[] briefItems = mRouteInfo.briefSegments;
		if (briefItems == null)
			return;
		int itemCount = briefItems.length;

		if (itemCount > 0)
		{
			// The fragment's current guide index, clamped to zero, chooses through ht where the
			// list starts.
			int routeIndex = 0;
			if (CTBNaviFragment.getInstance() != null)
			{
				routeIndex = CTBNaviFragment.getInstance().getCTBGuideIndex();
			}
			if (routeIndex < 0)
			{
				routeIndex = 0;
			}
			// The header stands for the final brief segment, which the loop below skips; its car
			// block is INVISIBLE rather than GONE, so it keeps its space until the handler shows
			// it.
			mHeaderView = getLayoutInflater().inflate(
					R.layout.list_item_route_info, null);
			mHeaderView.findViewById(R.id.ll_car_info)
					.setVisibility(View.INVISIBLE);

			// The header's condition line is 23dip wide, fills the row height and is centered.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CTBUitls.dip2px(this, 23), RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.setMargins(0, 20, 0, -10);
			ImageView img_route_condition_line = (ImageView) mHeaderView
					.findViewById(R.id.img_route_condition_line);
			img_route_condition_line.setLayoutParams(params);

			CTBNaviBriefSegment itemSeg = briefItems[itemCount - 1];
			// state indexes a row of four ARGB parts in MapConfigs.restRouteInfoColors, the same
			// lookup getView uses.
			int status = itemSeg.state;
			int color = Color.argb(MapConfigs.restRouteInfoColors[status][0],
					MapConfigs.restRouteInfoColors[status][1],
					MapConfigs.restRouteInfoColors[status][2],
					MapConfigs.restRouteInfoColors[status][3]);
			int speed = itemSeg.speed;
			String distantUnit = "公里";
			String distance;
			int roadDistance = itemSeg.roadDistance;
			// Distance formatting repeated throughout: above 10000 m whole kilometres (12345 gives
			// "12"), above 1000 m one decimal (2500 gives "2.5"), otherwise metres with the metre
			// unit (800 gives "800").
			if ((roadDistance) > 10000)
			{
				distance = String.format("%1$d", (roadDistance) / 1000);
			}
			else if ((roadDistance) > 1000)
			{
				distance = String
						.format("%1$.1f", (float) (roadDistance) / 1000);
			}
			else
			{
				distantUnit = "米";
				distance = String.format("%1$d",
						roadDistance);
			}

			((TextView) mHeaderView.findViewById(R.id.txt_segment_distance))
					.setText(distance.toString());
			((TextView) mHeaderView.findViewById(R.id.txt_distance_unit))
					.setText(distantUnit.toString());

			((ImageView) mHeaderView.findViewById(R.id.img_turn_direction))
					.setImageResource(cydelor.group.R.drawable.ti_26);

			img_route_condition_line.setImageDrawable(new ColorDrawable(color));
			View ll_suit = mHeaderView.findViewById(R.id.ll_suit);
			TextView txt_title = (TextView) mHeaderView
					.findViewById(R.id.txt_title);
			TextView txt_friends_speed = (TextView) mHeaderView
					.findViewById(R.id.txt_friends_speed);
			// A zero speed hides the speed block; otherwise the value is drawn in the segment's
			// status color.
			if (speed == 0)
			{
				ll_suit.setVisibility(View.GONE);
			}
			else
			{
				ll_suit.setVisibility(View.VISIBLE);
				txt_title.setText(speed + "");
				txt_title.setTextColor(color);
				txt_friends_speed.setTextColor(color);
			}
			String destName = getIntent().getStringExtra(
					"navifragment_destName");
			// A missing or empty destination name falls back to the same placeholder road name
			// used for unnamed segments.
			if (destName == null || "".equals(destName))
			{
				destName = "无名道路";
			}
			((TextView) mHeaderView.findViewById(R.id.txt_dest_segment))
					.setText(destName);
			list_route_info.addHeaderView(mHeaderView);

			// idx is the brief segment holding the current guide segment; rows start there, so
			// passed segments are left out.
			int idx = ht.get(routeIndex);
			for (int i = idx; i < itemCount; i++)
			{
				// The last brief segment is already the header, so it gets no row.
				if (i == itemCount - 1)
				{
					break;
				}
				CTBNaviBriefSegment item = briefItems[i];
				// Empty names are overwritten on the segment object itself, so later updates see
				// the placeholder too.
				if ("".equals(item.strName))
					item.strName = "无名道路";
				HashMap<String, Object> map = new HashMap<String, Object>();
				String iconName = "ti_" + item.strIcon;
				map.put("icon", iconName);
				map.put("name", item.strName);
				map.put("status", item.state);
				// The current segment (i == idx) shows no speed unless it is the route's first
				// segment.
				if ((i != idx || i == 0))
				{
					map.put("speed", item.speed);
				}
				else
				{
					map.put("speed", 0);
				}
				map.put("routestate", parseRouteLabelByName(item.strName));
				addFacilityToMap(item, map);
				distantUnit = "公里";
				if ((roadDistance = item.roadDistance) > 10000)
				{
					distance = String.format("%1$d", roadDistance / 1000);
				}
				else if (roadDistance > 1000)
				{
					distance = String.format("%1$.1f",
							(float) roadDistance / 1000);
				}
				else
				{
					distantUnit = "米";
					distance = String.format("%1$d", roadDistance);
				}

				map.put("distance", distance);
				map.put("unit", distantUnit);
				// Inserting at index 0 reverses the order: with five segments and idx 2, segments
				// 2 and 3 become rows [3, 2], leaving the current segment at the bottom.
				data.add(0, map);
			}
			// At the route start a start-point row goes below all other rows, but only when at
			// least one segment row exists; its distance is a fixed 60, stored as an Integer and
			// shown through toString.
			if (idx == 0)//添加起点标记
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("icon", "ti_25");
				map.put("name", "起点");
				map.put("status", 1);
				map.put("speed", 0);
				map.put("routestate", -1);
				map.put("distance", 60);
				map.put("unit", "米");
				int index = data.size();
				if (index >= 1)
					data.add(index, map);
			}
			// The bottom row, either the start marker or the current segment, is scrolled to and
			// becomes the car's row; with no rows this is -1 and no row matches.
			int selection = data.size() - 1;
			adapter = new RestRouteInfoListAdapter(data, selection);
			list_route_info.setAdapter(adapter);
			list_route_info.setSelection(selection);
		}
	}

	/**
	 * Maps a road name to a label code for getView. A name containing G gives 0 at three
	 * characters or fewer ("G15") and 1 otherwise ("G1501"). A name with S but no G gives 2 up to
	 * two characters ("S8") and 3 beyond ("S228"). Null, empty or other names give -1, which keeps
	 * the plain name block. The letter checks are case-sensitive.
	 */
	private int parseRouteLabelByName(String name)
	{
		if (name == null || name.equalsIgnoreCase(""))
		{
			return -1;
		}
		else if (name.contains("G"))
		{
			if (name.length() <= 3)
			{
				return 0;
			}
			else if (name.length() >= 4)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		else if (name.contains("S"))
		{
			if (name.length() <= 2)
			{
				return 2;
			}
			else if (name.length() > 2)
			{
				return 3;
			}
			else
			{
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Receives guide updates from the fragment; the no-argument Handler binds to the Looper of the
	 * thread constructing the activity, so list changes run there.
	 */
	public Handler mainThreadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// UPDATE_NAVIINFO carries a CTBNaviGuide from CTBNaviFragment, which posts it here through
			// the handler registered in onCreate. Any exception while rebuilding the rows is
			// swallowed, and the list keeps its previous content.
			case CTBMapBaseActivity.MAIN_MSG_WHAT_UPDATE_NAVIINFO:
				try
				{
					CTBNaviGuide guideInfo = (CTBNaviGuide) msg.obj;
					ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

					// Same walk as in onCreate, except that the current segment's distance is the
					// live remaining turn distance from the guide.
					CTBNaviBriefSegment[] briefItems = mRouteInfo.briefSegments;
					if (briefItems == null)
						return;

					int itemCount = briefItems.length;

					if (itemCount > 0)
					{
						int routeIndex = 0;
						if (CTBNaviFragment.getInstance() != null)
						{
							routeIndex = CTBNaviFragment.getInstance()
									.getCTBGuideIndex();
						}
						if (routeIndex < 0)
						{
							routeIndex = 0;
						}
						// As the fragment's guide index advances, ht moves idx forward and
						// segments already passed drop off the list.
						int idx = ht.get(routeIndex);
						for (int i = idx; i < itemCount; i++)
						{
							if (i == itemCount - 1)
							{
								break;
							}
							CTBNaviBriefSegment item = briefItems[i];
							if ("".equals(item.strName))
								item.strName = "无名道路";
							HashMap<String, Object> map = new HashMap<String, Object>();
							String iconName = "ti_" + item.strIcon;
							map.put("icon", iconName);
							map.put("name", item.strName);
							map.put("status", item.state);
							// By operator precedence this reads i != idx || (i == 0 && ...): the
							// current segment shows its speed only while it is the first segment
							// and the car has not moved along it yet, meaning its road distance
							// still equals the remaining turn distance.
							if ((i != idx || i == 0 && item.roadDistance - guideInfo.remainTurnDistance == 0))
							{
								map.put("speed", item.speed);
							}
							else
							{
								map.put("speed", 0);
							}
							map.put("routestate",
									parseRouteLabelByName(item.strName));
							addFacilityToMap(item, map);
							String distantUnit = "公里";
							String distance;
							int roadDistance;
							// The current segment shows only what is left of it; for example 3200
							// m left of 5000 m shows "3.2" kilometres.
							if (i == idx)
							{
								roadDistance = guideInfo.remainTurnDistance;
							}
							else
							{
								roadDistance = item.roadDistance;
							}
							if ((roadDistance) > 10000)
							{
								distance = String.format("%1$d",
										(roadDistance) / 1000);
							}
							else if ((roadDistance) > 1000)
							{
								distance = String.format("%1$.1f",
										(float) (roadDistance) / 1000);
							}
							else
							{
								distantUnit = "米";
								distance = String.format("%1$d",
										roadDistance);
							}
							map.put("distance", distance);
							map.put("unit", distantUnit);
							data.add(0, map);
						}
						if (idx == 0)// 添加起点标记
						{
							CTBNaviBriefSegment item = briefItems[0];
							// The start marker stays only while the remaining distance still
							// equals the first segment's full length, so it disappears once the
							// car moves; unlike in onCreate it also carries that segment's
							// facility.
							if (item.roadDistance - guideInfo.remainTurnDistance == 0)
							{
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("icon", "ti_25");
								map.put("name", "起点");
								map.put("status", 1);
								map.put("speed", 0);
								map.put("routestate", -1);
								map.put("distance", 60);
								map.put("unit", "米");
								addFacilityToMap(item, map);
								int index = data.size();
								if (index >= 1)
									data.add(index, map);
							}
						}

						int selection = data.size() - 1;
						// Replaces the existing adapter's fields in place and redraws; this relies
						// on onCreate having created the adapter.
						adapter.data = data ;
						adapter.mCarIndex = selection;
						adapter.notifyDataSetChanged();
						
						// In the last brief segment the loop adds no rows and the selection is -1,
						// so the header shows the car and the live remaining distance instead.
						if (idx == itemCount - 1)
						{
							mHeaderView.findViewById(R.id.ll_car_info)
							.setVisibility(View.VISIBLE);	
							String distantUnit = "公里";
							String distance;
							int roadDistance = guideInfo.remainTurnDistance;
							if (roadDistance > 10000)
							{
								distance = String.format("%1$d",
										roadDistance / 1000);
							}
							else if (roadDistance > 1000)
							{
								distance = String.format("%1$.1f",
										(float) roadDistance / 1000);
							}
							else
							{
								distantUnit = "米";
								distance = String.format("%1$d",  roadDistance);
							}

							((TextView) mHeaderView
									.findViewById(R.id.txt_segment_distance))
									.setText(distance.toString());
							((TextView) mHeaderView
									.findViewById(R.id.txt_distance_unit))
									.setText(distantUnit.toString());
						}
					}
				}
				catch (Exception e)
				{
				}
				break;
			}
		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Both buttons return to MapMainActivity; CLEAR_TOP closes activities above an existing
	 * instance of it, and this screen then finishes itself.
	 */
	public void onClick(View v) {      
        switch (v.getId()) {      
            case R.id.imagebutton_left:      
            case R.id.imagebutton_right:  
        		Intent intent = new Intent();	
    			intent.setClass(this, MapMainActivity.class);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			startActivity(intent);
    			this.finish();
                break;    
            default:      
                break;      
        }      
    }  
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the fragment from posting updates to this finished activity.
		CTBNaviFragment.getInstance().setRestRouteHandler(null);
	}

	/**
	 * Renders the row maps built by onCreate and the handler; the handler reassigns data and
	 * mCarIndex directly before notifyDataSetChanged.
	 */
	private class RestRouteInfoListAdapter extends BaseAdapter
	{

		private int mCarIndex;

		private ArrayList<HashMap<String, Object>> data;

		public RestRouteInfoListAdapter(ArrayList<HashMap<String, Object>> data,
				int carIndex)
		{
			this.data = data;
			mCarIndex = carIndex;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so each visibility below is set explicitly in every branch;
			// leaving one out would carry state over from a previous row.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_route_info, null);
			}
			convertView.setBackgroundColor(0xf4f4f4);
			HashMap<String, Object> item = data.get(position);

			ImageView img_route_condition_line = (ImageView) convertView
					.findViewById(R.id.img_route_condition_line);
			int status = Integer.valueOf(item.get("status").toString());
			int color = Color.argb(MapConfigs.restRouteInfoColors[status][0],
					MapConfigs.restRouteInfoColors[status][1],
					MapConfigs.restRouteInfoColors[status][2],
					MapConfigs.restRouteInfoColors[status][3]);
			img_route_condition_line.setImageDrawable(new ColorDrawable(color));

			ImageView img_turn_direction = (ImageView) convertView
					.findViewById(R.id.img_turn_direction);
			// The icon name is "ti_" plus the segment's strIcon and is looked up as a drawable by
			// name; an unknown name returns 0 and falls back to ti_1.
			String iconname = item.get("icon").toString();
			int turnIconRes = getResources().getIdentifier(iconname,
					"drawable", getBaseContext().getPackageName());
			if (turnIconRes <= 0)
			{
				turnIconRes = cydelor.group.R.drawable.ti_1;
			}
			img_turn_direction.setImageResource(turnIconRes);

			TextView txt_dest_segment = (TextView) convertView
					.findViewById(R.id.txt_dest_segment);
			ImageView txt_dest_segment_icon = (ImageView) convertView
					.findViewById(R.id.txt_dest_segment_icon);
			ImageView txt_route_label_icon = (ImageView) convertView
					.findViewById(R.id.txt_route_label_icon);
			txt_dest_segment.setVisibility(View.VISIBLE);
			txt_dest_segment.setText(item.get("name").toString());
			// facility holds the resource id from addFacilityToMap; a value of 0, or no entry,
			// hides both facility icons.
			Object facility = item.get("facility");
			if (facility != null)
			{
				int resId = ((Integer) facility).intValue();
				if (resId != 0)
				{
					txt_dest_segment_icon.setVisibility(View.VISIBLE);
					txt_dest_segment_icon.setImageResource(resId);
					txt_route_label_icon.setVisibility(View.VISIBLE);
					txt_route_label_icon.setImageResource(resId);
				}
				else
				{
					txt_dest_segment_icon.setVisibility(View.GONE);
					txt_route_label_icon.setVisibility(View.GONE);
				}
			}
			else
			{
				txt_dest_segment_icon.setVisibility(View.GONE);
				txt_route_label_icon.setVisibility(View.GONE);
			}

			TextView txt_segment_distance = (TextView) convertView
					.findViewById(R.id.txt_segment_distance);
			txt_segment_distance.setText(item.get("distance").toString());
			TextView txt_distance_unit = (TextView) convertView
					.findViewById(R.id.txt_distance_unit);
			txt_distance_unit.setText(item.get("unit").toString());

			View linearlayou_dest_segment = convertView
					.findViewById(R.id.linearlayou_dest_segment);
			linearlayou_dest_segment.setVisibility(View.VISIBLE);
			View rl_route_label = convertView
					.findViewById(R.id.rl_route_label);
			rl_route_label.setVisibility(View.GONE);
			TextView txt_route_label_name = (TextView) convertView
					.findViewById(R.id.txt_route_label_name);

			// Any parse failure leaves -1, which keeps the plain name layout.
			int routeState = -1;
			try
			{
				routeState = Integer
						.parseInt(item.get("routestate").toString());
			}
			catch (Exception e)
			{

			}

			// A route label replaces the name block; codes 0 to 3 from parseRouteLabelByName
			// choose the label background.
			if (routeState != -1)
			{
				rl_route_label.setVisibility(View.VISIBLE);
				linearlayou_dest_segment.setVisibility(View.GONE);
				switch (routeState)
				{
				case 0:
					txt_route_label_name
							.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_g_0);
					break;
				case 1:
					txt_route_label_name
							.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_g_1);
					break;
				case 2:
					txt_route_label_name
							.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_s_2);
					break;
				case 3:
					txt_route_label_name
							.setBackgroundResource(cydelor.group.R.drawable.icon_route_label_s_3);
					break;
				}
				txt_route_label_name.setText(item.get("name").toString());
			}

			View ll_car_info = convertView.findViewById(R.id.ll_car_info);
			ImageView img_car = (ImageView) convertView
					.findViewById(R.id.img_car);
			ll_car_info.setVisibility(View.GONE);
			// Only the car row shows the car block; its image comes from the current user's
			// carResID unless that is 0.
			if (position == mCarIndex)
			{
				ll_car_info.setVisibility(View.VISIBLE);
				int carResID = getCurrentUser().carResID;
				if (carResID != 0)
				{
					img_car.setImageResource(carResID);
				}
			}

			View ll_suit = convertView.findViewById(R.id.ll_suit);
			ll_suit.setVisibility(View.VISIBLE);
			TextView txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			TextView txt_friends_speed = (TextView) convertView
					.findViewById(R.id.txt_friends_speed);
			// A zero speed hides the speed block, as in the header.
			if (Integer.valueOf(item.get("speed").toString()) == 0)
			{
				ll_suit.setVisibility(View.GONE);
			}
			else
			{
				ll_suit.setVisibility(View.VISIBLE);
				txt_title.setText(item.get("speed").toString());
				txt_title.setTextColor(color);
				txt_friends_speed.setTextColor(color);
			}

			return convertView;
		}

	}

	/**
	 * Builds ht: each brief segment claims one consecutive guide index for each entry of
	 * getSegmentIndexs, or a single index when it has fewer than two. For counts 3, 1 and 2, guide
	 * indices 0 to 2 map to 0, index 3 maps to 1, and indices 4 to 5 map to 2.
	 */
	private void init()
	{

		// Cleared first so a rebuild keeps no stale entries.
		ht.clear();

		CTBNaviBriefSegment[] briefSegments = mRouteInfo.briefSegments;
		if (briefSegments == null)
			return;

		int tmpIndex = 0;
		for (int i = 0; i < briefSegments.length; i++)
		{
			int[] segIndexs = briefSegments[i].getSegmentIndexs();

			if (segIndexs.length > 1)
			{
				for (int j = 0; j < segIndexs.length; j++)
				{
					ht.put(tmpIndex, i);
					tmpIndex++;
				}
			}
			else
			{
				ht.put(tmpIndex, i);
				tmpIndex++;
			}
		}
	}

	// Picks the detail icon of the lowest set facility bit (codes 1..9)
	private void addFacilityToMap(CTBNaviBriefSegment item, HashMap<String, Object> map)
	{
		int facility = item.facility;
		char[] facilityCharArray = Integer.toBinaryString(facility)
				.toCharArray();
		int resId = 0;
		for (int i = facilityCharArray.length - 1; i >= 0; i--)
		{
			char facilityBit = facilityCharArray[i];
			if (String.valueOf(facilityBit).equalsIgnoreCase("1"))
			{
				// Position counted from 1 at the least significant bit: 12 is "1100", and the
				// first 1 from the right sits at i 2 of length 4, so id is 2.
				int id = facilityCharArray.length - i;
				// Scanning moves upward, so once a set bit above the ninth is reached every later
				// one is higher too, and resId stays 0.
				if (id >= 1 && id <= 9)
				{
					resId = EventPointType.getFacilityByCode(id).detailResId;
					break;
				}
			}
		}
		// Always stored, as 0 when no bit in range is set, so getView hides the facility icons.
		map.put("facility", resId);
	}

}
