package cn.velnovex.edog.maps;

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
		View localView1 = getLayoutInflater().inflate(R.layout.navi_guide_item,
				null);
		localView1.setBackgroundColor(-1);
		localView1.findViewById(R.id.navi_guideinfo_arrow).setVisibility(
				View.INVISIBLE);
		localView1.findViewById(R.id.navi_guideinfo_detail).setVisibility(8);
		destName = getIntent().getStringExtra("navifragment_destName");
		if ("".equals(destName))
			destName = "无名道路";
		((TextView) localView1.findViewById(R.id.navi_guideinfo_roadname))
				.setText(destName);
		this.naviList.addHeaderView(localView1);
		DGNaviInfo dgNaviInfo = App.naviObserver.getLastDGInfo();
		ArrayList localArrayList = new ArrayList();
		HashMap localHashMap;
		String str1;
		String str2;
		String str3;
		int length;
		NaviGuideItem naviGuideItem;
		NaviGuideItem naviGuideItem2;
		int j;
		if (App.tbt.getNaviGuideList() != null) {
			for (int i = -2 + App.tbt.getNaviGuideList().length; i >= dgNaviInfo.m_CurSegNum; --i) {
				naviGuideItem = App.tbt.getNaviGuideList()[i];
				naviGuideItem2 = App.tbt.getNaviGuideList()[(i + 1)];
				if ("".equals(naviGuideItem2.m_Name))
					naviGuideItem2.m_Name = "无名道路";
				localHashMap = new HashMap();
				str1 = "drawable/"
						+ String.format("micon_1000%1$02d",
								new Object[] { Integer
										.valueOf(naviGuideItem.m_Icon) });
				DebugLog.logMessage("iconName    =" + str1 + "   item.m_Icon="
						+ naviGuideItem.m_Icon);
				localHashMap.put("icon", str1);
				localHashMap.put("name", naviGuideItem2.m_Name);
				localHashMap.put("speed", "0");
				localHashMap.put("status", "1");
				str2 = "公里";
				j = naviGuideItem.m_Length;
				if (j > 10000)
					str3 = String.format("%1$d", new Object[] { Integer
							.valueOf(j / 1000) });
				else if (j > 1000)
					str3 = String.format("%1$.1f", new Object[] { Float
							.valueOf(j / 1000.0F) });
				else {
					str2 = "米";
					str3 = String.format("%1$d", new Object[] { Integer
							.valueOf(j) });
				}
				localHashMap.put("distance", str3);
				localHashMap.put("unit", str2);
				localArrayList.add(localHashMap);
			}

			NaviGuideAdapter localNaviGuideAdapter = new NaviGuideAdapter(this,
					localArrayList);
			this.naviList.setAdapter(localNaviGuideAdapter);
			this.naviList.setSelection(-1 + localArrayList.size());
			View localObject2 = getLayoutInflater().inflate(
					R.layout.navi_guide_item, null);
			((View) localObject2).findViewById(R.id.navi_guideinfo_arrow)
					.setVisibility(View.INVISIBLE);
			((View) localObject2).findViewById(R.id.navi_guideinfo_detail)
					.setVisibility(8);
			String localObject3 = dgNaviInfo.m_CurRoadName;
			if ("".equals(localObject3))
				localObject3 = "无名道路";
			((TextView) ((View) localObject2)
					.findViewById(R.id.navi_guideinfo_roadname))
					.setText((CharSequence) localObject3);
			((ImageView) ((View) localObject2)
					.findViewById(R.id.navi_guideinfo_logo))
					.setImageResource(MapConfig.currentRoadIcon);
			this.naviList.addFooterView((View) localObject2);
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

	public void onBackPressed() {
		goBack();
		MapStateHelper.restoreNaviState();
		super.onBackPressed();
	}
}
