/*
 * Lists the remaining turn-by-turn steps of the active route, from the current segment to the end.
 * It uses App.tbt's guide list and the latest guidance info from App.naviObserver. A header row
 * shows the destination name, and a footer row shows the current road with
 * MapConfig.currentRoadIcon. Leaving by the back button or the back key calls goBack and then
 * restores the navigation state through MapStateHelper.
 */
package cn.velnovex.edog.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.MapStateHelper;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.maps.util.MapConfig;
import cn.velnovex.edog.util.DebugLog;

import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.NaviGuideItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RestRouteInfoActivity extends BaseActivity {
	private ListView naviList;
	private ImageButton backButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String destName;
		setContentLayout(R.layout.on_route);
		setTitleRes(R.string.routing_title);
		this.backButton = ((ImageButton) findViewById(R.id.go_back_btn));
		this.backButton.setOnClickListener(this);
		this.naviList = ((ListView) findViewById(R.id.navi_list));
		View header = getLayoutInflater().inflate(R.layout.navi_guide_item,
				null);
		header.setBackgroundColor(Color.WHITE);
		header.findViewById(R.id.navi_guideinfo_arrow).setVisibility(
				View.INVISIBLE);
		header.findViewById(R.id.navi_guideinfo_detail).setVisibility(View.GONE);
		destName = getIntent().getStringExtra("navifragment_destName");
		// An empty destination name is replaced by a fixed placeholder road name, the same text
		// used for unnamed roads below.
		if ("".equals(destName))
			destName = "无名道路";
		((TextView) header.findViewById(R.id.navi_guideinfo_roadname))
				.setText(destName);
		// The header is added before setAdapter is called further down.
		this.naviList.addHeaderView(header);
		DGNaviInfo dgNaviInfo = App.naviObserver.getLastDGInfo();
		ArrayList rows = new ArrayList();
		HashMap row;
		String iconName;
		String unit;
		String distance;
		int length;
		NaviGuideItem naviGuideItem;
		NaviGuideItem naviGuideItem2;
		int segmentLength;
		// Without a guide list, the screen shows only the header, with no adapter or footer.
		if (App.tbt.getNaviGuideList() != null) {
			// Walks from the second-to-last item down to the current segment, so the rows run from
			// the end of the route back toward the current position. Each row pairs item i's icon
			// and length with the name of the following item i+1. With 5 items and current segment
			// 2, i takes 3, then 2. A list of one item gives no rows.
			for (int i = -2 + App.tbt.getNaviGuideList().length; i >= dgNaviInfo.m_CurSegNum; --i) {
				naviGuideItem = App.tbt.getNaviGuideList()[i];
				naviGuideItem2 = App.tbt.getNaviGuideList()[(i + 1)];
				if ("".equals(naviGuideItem2.m_Name))
					naviGuideItem2.m_Name = "无名道路";
				row = new HashMap();
				// The icon number is zero-padded to two digits, so an m_Icon of 3 gives
				// "drawable/micon_100003".
				iconName = "drawable/"
						+ String.format("micon_1000%1$02d",
								new Object[] { Integer
										.valueOf(naviGuideItem.m_Icon) });
				DebugLog.logMessage("iconName    =" + iconName + "   item.m_Icon="
						+ naviGuideItem.m_Icon);
				row.put("icon", iconName);
				row.put("name", naviGuideItem2.m_Name);
				row.put("speed", "0");
				row.put("status", "1");
				unit = "公里";
				segmentLength = naviGuideItem.m_Length;
				// Lengths over 10000 show as whole kilometres (12345 gives "12"). Lengths over
				// 1000 show as kilometres with one decimal (2500 gives "2.5"). Anything else shows
				// as plain metres with the other unit label (800 gives "800").
				if (segmentLength > 10000)
					distance = String.format("%1$d", new Object[] { Integer
							.valueOf(segmentLength / 1000) });
				else if (segmentLength > 1000)
					distance = String.format("%1$.1f", new Object[] { Float
							.valueOf(segmentLength / 1000.0F) });
				else {
					unit = "米";
					distance = String.format("%1$d", new Object[] { Integer
							.valueOf(segmentLength) });
				}
				row.put("distance", distance);
				row.put("unit", unit);
				rows.add(row);
			}

			NaviGuideAdapter adapter = new NaviGuideAdapter(this,
					rows);
			this.naviList.setAdapter(adapter);
			// Scrolls toward the end of the list, where the steps nearest the current segment sit
			// because the rows are in reverse order.
			this.naviList.setSelection(-1 + rows.size());
			View footer = getLayoutInflater().inflate(
					R.layout.navi_guide_item, null);
			footer.findViewById(R.id.navi_guideinfo_arrow)
					.setVisibility(View.INVISIBLE);
			footer.findViewById(R.id.navi_guideinfo_detail)
					.setVisibility(View.GONE);
			String roadName = dgNaviInfo.m_CurRoadName;
			if ("".equals(roadName))
				roadName = "无名道路";
			((TextView) footer
					.findViewById(R.id.navi_guideinfo_roadname))
					.setText(roadName);
			((ImageView) footer
					.findViewById(R.id.navi_guideinfo_logo))
					.setImageResource(MapConfig.currentRoadIcon);
			this.naviList.addFooterView(footer);
		}
	}

	protected void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this);
	}

	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}

	/**
	 * After goBack and the restore, the click still reaches the base class handler.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			goBack();
			MapStateHelper.restoreNaviState();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Runs the same sequence as the back button, then the default back handling.
	 */
	public void onBackPressed() {
		goBack();
		MapStateHelper.restoreNaviState();
		super.onBackPressed();
	}
}
