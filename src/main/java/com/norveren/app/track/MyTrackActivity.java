/*
 * Shows a list of recorded travel plans with a totals header above it, and opens a detail screen
 * for the plan the user taps. On every resume, loadTracks rebuilds the list from three queries to
 * the shared CTBNaviFragment instance: the most-travelled plan, then the last-Monday plans, then a
 * page ordered by time. tipsIdMap records which plans came from the first two queries, so the
 * adapter can show a tip label and the click handler can pick an analytics event. Header totals
 * come from the same instance in updateTrackTotal and are refreshed after a swipe-delete. Views
 * are bound in onCreate before onResume uses them.
 */
package com.norveren.app.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.locus.CTBLocusPlan;
import com.norveren.android.locus.CTBLocusPlanList;
import com.norveren.android.locus.CTBLocusSummary;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.main.MapMainActivity;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTrackActivity extends CTBActivity implements View.OnClickListener {
	/**
	 * Page size for the time-ordered query only; the most-count and last-Monday queries always
	 * pass index 0 and size 1.
	 */
	private final static int _DEFAULT_TRACK_SIZE = 15;
	private ListView track_listview;
	private BaseAdapter trackadapter;
	/**
	 * The same list object is handed to TrackAdapter, so clearing or refilling it in loadTracks,
	 * or removing from it on delete, changes what the ListView shows once notifyDataSetChanged is
	 * called.
	 */
	private List<CTBLocusPlan> trackList = new ArrayList<CTBLocusPlan>();
	private ImageButton imagebutton_left, imagebutton_right;
	private TextView track_total;
	private View set_home_office;
	private TextView text_title;
	/**
	 * Maps a planId to the query that added it. Only Count and LastMonday are ever stored; a
	 * missing entry means an ordinary time-ordered plan with no tip.
	 */
	SparseArray<CTBNavi.CTBPlanType> tipsIdMap = new SparseArray<CTBNavi.CTBPlanType>();
	private int startIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_track);
		initTitleBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so the banner hides once the setting flag has turned true, for
		// example after returning from the home/office screen.
		initHomeOfficeSet();

		updateTrackTotal();
		// Rebuilds the whole list from index 0 every time, so deletions and new trips made
		// elsewhere show up on return.
		loadTracks(0, _DEFAULT_TRACK_SIZE);
	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		text_title.setText(cydelor.group.R.string.myautopia_mytrack);
	}

	private void initViews() {
		track_listview = (ListView) findViewById(R.id.track_list);
		set_home_office = findViewById(R.id.track_set_home_office);
		initHomeOfficeSet();
		set_home_office.setOnClickListener(this);
		trackadapter = new TrackAdapter(this, trackList);
		track_listview.setAdapter(trackadapter);

		track_total = (TextView) findViewById(R.id.track_total);

		track_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes trackList directly because the ListView has no header views;
				// the cast to Parcelable throws ClassCastException unless CTBLocusPlan implements
				// it.
				Intent intent = new Intent(MyTrackActivity.this, MyTrackDetailActivity.class);
				int planId = trackList.get(position).planId;
				intent.putExtra("plan_id", planId);
				intent.putExtra("plan", (Parcelable) trackList.get(position));
				
				// The analytics event follows the tag from loadTracks; untagged time-ordered plans
				// fall through to the last branch.
				if (tipsIdMap.get(planId) != null && tipsIdMap.get(planId)==CTBNavi.CTBPlanType.kCTBPlanType_Count) {
					UMengClickAgent.onEvent(MyTrackActivity.this, cydelor.group.R.string.umeng_key_trk_most);
				}else if(tipsIdMap.get(planId) != null && tipsIdMap.get(planId)==CTBNavi.CTBPlanType.kCTBPlanType_LastMonday){
					UMengClickAgent.onEvent(MyTrackActivity.this, cydelor.group.R.string.umeng_key_trk_on_monday);
				}else{
					UMengClickAgent.onEvent(MyTrackActivity.this, cydelor.group.R.string.umeng_key_trk_else_line);
				}
				startActivity(intent);
			}
		});

		updateTrackTotal();
	}

	private void updateTrackTotal() {
		// Nothing is written when the summary is null, so the header keeps whatever text it had
		// before.
		int count = CTBNaviFragment.getInstance().getLocusCount();
		CTBLocusSummary locusSummary = CTBNaviFragment.getInstance().getSummary();
		if (locusSummary != null) {
			double dis = locusSummary.dis;
			double time = locusSummary.time;

			int speed = 0;
			// A zero time would divide by zero, so speed stays 0 in that case.
			if (time != 0) {
				// Since this compiles into an int, the operands are integral and each step
				// truncates; worked left to right, dis 36000 and time 3600 give 36000/3600 = 10,
				// then ×3600 = 36000, then /1000 = 36.
				speed = locusSummary.dis / locusSummary.time * 3600 / 1000;

			}

			dis = dis / 1000;
			time = time / 3600;

			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(1);

			// The argument order must match the {0}..{3} placeholders in the string resource:
			// distance, plan count, hours, then speed.
			setTotalTrackInfo(track_total, getResources().getString(cydelor.group.R.string.track_all_total_text), format.format(dis), count + "",
					format.format(time), format.format(speed));
		}
	}

	private void initHomeOfficeSet() {
		// The banner stays visible until the "home_office_track_setting" flag is true; the default
		// of false shows it.
		boolean tag = SettingPreferences.getSettingValue(this, "home_office_track_setting", false);
		if (tag) {
			set_home_office.setVisibility(View.GONE);
		} else {
			set_home_office.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.track_set_home_office:
			showHomeOfficeSettingActivity();
			break;
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			Intent intent = new Intent(this, MapMainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP goes back to an existing MapMainActivity in the task and
			// finishes the activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Wraps each value in a coloured font tag and substitutes args[n] for {n} in the MessageFormat
	 * pattern. Html.fromHtml then renders it, so only the values are coloured and the pattern text
	 * keeps its normal style.
	 */
	private void setTotalTrackInfo(TextView textView, String messageString, String... args) {
		String color = "#9bc93a";
		Object[] htmlstrings = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			htmlstrings[i] = "<font color='" + color + "'>" + args[i] + "</font>";
		}
		String htmlString = MessageFormat.format(messageString, htmlstrings);
		textView.setText(Html.fromHtml(htmlString));
	}

	/**
	 * Swipe-enabled adapter over the activity's trackList; the item id is the planId, and tip
	 * labels come from the outer tipsIdMap.
	 */
	class TrackAdapter extends BaseSwipeAdapter {
		private Context context;
		private List<CTBLocusPlan> list;

		public TrackAdapter(Context context, List<CTBLocusPlan> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).planId;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void fillValues(final int position, View convertView) {
			TextView track_item_total = (TextView) convertView.findViewById(R.id.track_item_total);
			TextView startLocation = (TextView) convertView.findViewById(R.id.track_start);
			TextView endLocation = (TextView) convertView.findViewById(R.id.track_end);
			TextView dateTv = (TextView) convertView.findViewById(R.id.track_date);

			final CTBLocusPlan plan = list.get(position);

			TextView tipsTv = (TextView) convertView.findViewById(R.id.track_item_tips);
		
			
			// The tip label depends on the tag loadTracks stored: none means hidden, otherwise the
			// text for most-count or last-Monday.
			if (tipsIdMap.get(plan.planId) == null) {
				tipsTv.setVisibility(View.GONE);
			} else if (tipsIdMap.get(plan.planId) == CTBNavi.CTBPlanType.kCTBPlanType_Count) {
				tipsTv.setText(cydelor.group.R.string.track_most_count);
				tipsTv.setVisibility(View.VISIBLE);
			} else if (tipsIdMap.get(plan.planId) == CTBNavi.CTBPlanType.kCTBPlanType_LastMonday) {
				tipsTv.setVisibility(View.VISIBLE);
				tipsTv.setText(cydelor.group.R.string.track_last_day);
			}

			startLocation.setText(plan.strStart);
			endLocation.setText(plan.strEnd);

			// Seconds to milliseconds; the 1000L forces long arithmetic, so second values above
			// about 2,147,483 do not overflow int.
			long lastTimeStamp = plan.lastTimeStamp * 1000L;
			CharSequence dateString = DateFormat.format("yyyy.MM.dd   E", lastTimeStamp);
			dateTv.setText(dateString);

			double dis = plan.dis;
			int time = plan.time;

			// Same truncating formula as in the header, guarded against a zero time.
			int speed = 0;
			if (time != 0) {
				speed = plan.dis / plan.time * 3600 / 1000;
			}

			dis = dis / 1000;
			// Whole minutes with the remaining seconds dropped; for example, 150 seconds becomes
			// 2.
			time = time / 60;

			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(1);

			ImageButton delButton = (ImageButton) convertView.findViewById(R.id.delete);
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes from the store first, then from the shared list, switches between
					// the list and the empty view, and refreshes both the rows and the header
					// totals.
					CTBNaviFragment.getInstance().deletePlan(list.get(position).planId);
					list.remove(position);
					if (list.isEmpty()) {
						track_listview.setVisibility(View.GONE);
						findViewById(R.id.track_no_history).setVisibility(View.VISIBLE);
					} else {
						track_listview.setVisibility(View.VISIBLE);
						findViewById(R.id.track_no_history).setVisibility(View.GONE);
					}
					trackadapter.notifyDataSetChanged();
					updateTrackTotal();
				}
			});

			// Longer than 60 minutes is shown in hours: 5400 s becomes 90 min, which is 1.5 h.
			// Exactly 60 minutes stays in the minutes branch.
			if (time > 60) {// 超过一个小时，以小时为单位显示
				double timeHour = time / (double) 60;
				setTotalTrackInfo(track_item_total, getResources().getString(cydelor.group.R.string.track_item_total_text_hour),
						format.format(timeHour), format.format(dis), speed + "");
			} else {
				setTotalTrackInfo(track_item_total, getResources().getString(cydelor.group.R.string.track_item_total_text_min), time + "",
						format.format(dis), speed + "");

			}

		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return View.inflate(getBaseContext(), R.layout.view_track_item, null);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// The id of the swipe layout inside each row, which the swipe library uses to attach
			// its gesture handling.
			return R.id.swipe;
		}
	}

	private void showHomeOfficeSettingActivity() {
		Intent intent = new Intent(this, HomeOfficeSettingActivity.class);
		startActivity(intent);
		UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_trk_home_and_company);
	}

	/**
	 * Order matters: the most-count and last-Monday plans go first and are tagged in tipsIdMap,
	 * which is then used to drop duplicates from later queries. index and size apply only to the
	 * time-ordered query.
	 */
	private void loadTracks(int index, int size) {
		trackList.clear();
		tipsIdMap.clear();

		//count 最多
		CTBLocusPlanList countPlanList = CTBNaviFragment.getInstance().getPlanListByType(0, 1, CTBNavi.CTBPlanType.kCTBPlanType_Count);
		if (countPlanList != null) {
			for (CTBLocusPlan plan : countPlanList.plans) {
				// A plan gets the most-count tag only when it has been passed more than once;
				// otherwise it can still appear later through the other queries.
				if (plan.passCnt > 1) {
					trackList.add(plan);
					tipsIdMap.put(plan.planId, CTBNavi.CTBPlanType.kCTBPlanType_Count);
				}
			}
		}

		// 上个星期一
		CTBLocusPlanList lastMondayPlanList = CTBNaviFragment.getInstance().getPlanListByType(0, 1, CTBNavi.CTBPlanType.kCTBPlanType_LastMonday);
		if (lastMondayPlanList != null) {
			List<CTBLocusPlan> lastMondayPlans = Arrays.asList(lastMondayPlanList.plans);
			for (CTBLocusPlan addedItem : lastMondayPlans) {
				// Skips plans already tagged Count, so each plan is listed once and the Count tag
				// wins.
				if (tipsIdMap.get(addedItem.planId) == null) {
					trackList.add(addedItem);
					tipsIdMap.put(addedItem.planId, CTBNavi.CTBPlanType.kCTBPlanType_LastMonday);
				}
			}
		}

		// 时间
		CTBLocusPlanList planlist = CTBNaviFragment.getInstance().getPlanListByType(index, size, CTBNavi.CTBPlanType.kCTBPlanType_Time);
		if (planlist != null) {
			CTBLocusPlan[] planArray = planlist.plans;
			startIndex += planArray.length;
			for (CTBLocusPlan addedItem : planArray) {
				// Tagged plans are already in the list; time-ordered plans are not stored in
				// tipsIdMap, so they show no tip.
				if (tipsIdMap.get(addedItem.planId) == null) {
					trackList.add(addedItem);
				}
			}
		}

		// An empty result swaps the ListView for the no-history view.
		if (trackList.isEmpty()) {
			track_listview.setVisibility(View.GONE);
			findViewById(R.id.track_no_history).setVisibility(View.VISIBLE);
		} else {
			track_listview.setVisibility(View.VISIBLE);
			findViewById(R.id.track_no_history).setVisibility(View.GONE);
		}

		trackadapter.notifyDataSetChanged();
	}

}
