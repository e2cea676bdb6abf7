/*
 * Shows the recorded lines (trips) of one plan, received in the launching intent as plan_id and
 * plan, and draws a tapped line on the embedded map. onCreate reads the plan; loadLines then
 * fetches its lines from the shared CTBNaviFragment instance and passes them through handler to
 * updateLines, which inflates one expandable row per line into track_listLayout. Only one row is
 * expanded at a time, via coloseAllExceptThis, and each row can delete its line from the store.
 */
package com.norveren.app.track;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;

import com.norveren.android.locus.CTBLocusLine;
import com.norveren.android.locus.CTBLocusLineList;
import com.norveren.android.locus.CTBLocusPlan;
import com.norveren.app.main.MapMainActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTrackDetailActivity extends CTBMapBaseActivity implements View.OnClickListener {
	/**
	 * -1 means no id was received; onCreate finishes the screen for any value below zero.
	 */
	private int planId = -1;
	private ImageButton imagebutton_left, imagebutton_right;
	private TextView text_title;
	private LinearLayout track_listLayout;
	private List<CTBLocusLine> allLineList;
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * updateLines runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LINE_WHAT:
				@SuppressWarnings("unchecked")
				List<CTBLocusLine> list = (List<CTBLocusLine>) msg.obj;
				updateLines(list);
				break;
			}
		}

	};
	private int startIndex;
	/**
	 * Must stay a compile-time constant, because the handler uses it as a switch case label.
	 */
	private final int UPDATE_LINE_WHAT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_track_detail);

		// initViews assigns mapFragment, which later row clicks and onDestroy use.
		initViews();
		initTitleBar();
		allLineList = new ArrayList<CTBLocusLine>();
		planId = getIntent().getIntExtra("plan_id", -1);
		if (planId < 0) {
			// finish() does not end onCreate early, so the toast still shows after it.
			finish();
			ToastUtil.showToast(this, "数据错误", Toast.LENGTH_SHORT);
		} else {
			// Expected to be present whenever plan_id is, since MyTrackActivity puts both extras
			// on the same intent.
			CTBLocusPlan plan = getIntent().getParcelableExtra("plan");

			TextView start = (TextView) findViewById(R.id.track_location_start);
			TextView end = (TextView) findViewById(R.id.track_location_end);
			start.setText(plan.strStart);
			end.setText(plan.strEnd);

			loadLines(planId, startIndex, 10);
		}

	}

	private void initViews() {

		track_listLayout = (LinearLayout) findViewById(R.id.line_list);
		mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main_map);

	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		text_title.setText("我的轨迹");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			this.finish();
			break;
		case R.id.imagebutton_right:
			Intent intent = new Intent(this, MapMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean enableLocationRequest() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Any exception from unbinding, such as one caused by a null map, is ignored so that
		// super.onDestroy always runs.
		try {
			CTBNaviFragment.getInstance().getCTBNavi().unBindMap(mapFragment.getCTBMap());
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	private void loadLines(int planId, int index, int size) {
		CTBLocusLineList lineList = CTBNaviFragment.getInstance().getLineList(planId, 0, 10);
		if (lineList != null) {
			CTBLocusLine[] lines = lineList.lines;
			// Advances startIndex by the number of lines received and keeps a copy of them in
			// allLineList.
			startIndex += lines.length;
			List<CTBLocusLine> list = Arrays.asList(lines);
			allLineList.addAll(list);

			Message msg = new Message();
			msg.what = UPDATE_LINE_WHAT;
			// The message carries the array-backed list, which updateLines only reads.
			msg.obj = list;
			handler.sendMessage(msg);
		}
	}

	private void updateLines(List<CTBLocusLine> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			final CTBLocusLine line = list.get(i);

			final View view = View.inflate(this, R.layout.view_track_route_item, null);
			TextView track_route_date = (TextView) view.findViewById(R.id.track_route_date);
			TextView track_route_time = (TextView) view.findViewById(R.id.track_route_time);
			TextView overspeed_times = (TextView) view.findViewById(R.id.overspeed_times);
			TextView jam_time = (TextView) view.findViewById(R.id.jam_time);
			TextView offway_count = (TextView) view.findViewById(R.id.offway_count);
			TextView event_counts = (TextView) view.findViewById(R.id.event_counts);
			TextView save_time = (TextView) view.findViewById(R.id.save_time);
			TextView traffic_light = (TextView) view.findViewById(R.id.traffic_light);
			TextView mileage = (TextView) view.findViewById(R.id.mileage);
			TextView speed = (TextView) view.findViewById(R.id.speed);
			
			TextView line_index = (TextView) view.findViewById(R.id.line_index);
			
			TextView tipsTv=(TextView) view.findViewById(R.id.track_detail_item_prompt);
			// The tip appears only on the first row, and only when that line has been passed more
			// than once.
			if (i==0&&line.passCnt>1) {
				tipsTv.setVisibility(View.VISIBLE);
			}else {
				tipsTv.setVisibility(View.GONE);
			}

			
			line_index.setText("路线"+(i+1));
			
			long timestamp = line.lastTimeStamp;
			// Stored in a long before multiplying, so turning seconds into milliseconds cannot
			// overflow int.
			timestamp = timestamp * 1000;
			track_route_date.setText(DateFormat.format("yyyy.MM.dd", timestamp));
			track_route_time.setText("用时" + (line.time / 60) + "分钟");
			formatItemText(overspeed_times, line.overSpeedCnt + "", "次");
			formatItemText(jam_time, line.jamTime / 60 + "", "分钟");
			formatItemText(offway_count, line.offWayCnt + "", "次");
			formatItemText(event_counts, line.eventCnt + "", "次");
			formatItemText(save_time, line.saveTime / 60 + "", "分钟");
			formatItemText(traffic_light, line.redLightNum + "", "次");
			NumberFormat numFormat = NumberFormat.getInstance();
			numFormat.setMaximumFractionDigits(1);
			// Distance divided by 1000.0 and shown with at most one decimal.
			formatItemText(mileage, numFormat.format(line.dis / 1000.0), "公里");
			int lineSpeed = 0;
			if (line.time != 0) {
				// The same truncating integer speed formula as the list screen, with a zero-time
				// guard.
				lineSpeed = line.dis/ line.time * 3600 / 1000;
			}
			formatItemText(speed,lineSpeed+"", "km/h");
			track_listLayout.addView(view);

			if (i == 0) {
				// The activity's findViewById returns the first matching view, which here is the
				// first row just added, so the first route starts expanded.
				View subView = findViewById(R.id.line_item_subview);
				subView.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					coloseAllExceptThis(v);
					View subView = v.findViewById(R.id.line_item_subview);
					subView.setVisibility(View.VISIBLE);
					int lineId = line.lineId;
					// Passes the lineId plus two -1 entries to showHistory. The cast below throws
					// ClassCastException unless the map fragment is a
					// TrackDetailMultiRouteMapFragment.
					mapFragment.showHistory(new int[]{lineId, -1, -1}, lineId);
					((TrackDetailMultiRouteMapFragment)mapFragment).addStartEndMarker(false, lineId);
				}
			});

			ImageButton button = (ImageButton) view.findViewById(R.id.delete);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CTBNaviFragment.getInstance().deleteLocus(line.lineId);
					track_listLayout.removeView(view);
				}
			});
		}
	}

	/**
	 * Hides the detail panel of every other row, comparing by identity; each child must contain
	 * line_item_subview or findViewById returns null and the call throws.
	 */
	protected void coloseAllExceptThis(View v) {
		int count = track_listLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View item = track_listLayout.getChildAt(i);
			if (item != v) {
				View subView = item.findViewById(R.id.line_item_subview);
				subView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows the number in the default colour followed by the unit in grey.
	 */
	private void formatItemText(TextView textView, String number, String unit) {
		textView.setText(Html.fromHtml(number + "<font color='#d4d4d4'>" + unit + "</font"));
	}
}
