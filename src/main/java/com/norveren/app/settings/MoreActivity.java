/*
 * Builds a menu screen: initData creates a list of MoreBean entries, each a label plus a numeric
 * type code, and hands it to MoreAdapter for the ListView. onItemClick looks up the tapped entry
 * by list position in that same moreBeans list. It then switches on the entry's type code to
 * record two click events through UMengClickAgent and start the matching screen. Web-backed
 * entries open SurveyActivity or AreaWebViewActivity, with the page and title passed as Intent
 * extras. The title bar's back button only finishes the activity.
 */
package com.norveren.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.AreaWebViewActivity;
import cydelor.group.ExchangeAwardActivity;
import cydelor.group.pub.SurveyActivity;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.offlinemap.OfflineMapActivity;
import com.norveren.app.settings.adapter.MoreAdapter;
import com.norveren.app.settings.model.MoreBean;
import com.norveren.app.traffic.TrafficActivity;

import java.util.ArrayList;

public class MoreActivity extends CTBActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 头
	private ImageButton ib_new_left_titlebar;
	private TextView tv_new_center_title;
	private ListView lv_more;
	private MoreAdapter moreAdapter;
	/**
	 * Shared by the adapter and onItemClick. Its order defines list positions, so reordering it
	 * also changes which entry each row opens.
	 */
	private ArrayList<MoreBean> moreBeans;// 容器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_more);
		initView();
		initData();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the back button is registered with this listener, so no other id is expected here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_new_left_titlebar:
			finish();
			break;
		}

	}

	/**
	 * The adapter is attached empty here. initData, called next in onCreate, supplies its rows.
	 */
	private void initView() {
		ib_new_left_titlebar = (ImageButton) findViewById(R.id.ib_new_left_titlebar);
		lv_more = (ListView) findViewById(R.id.lv_more);
		tv_new_center_title = (TextView) findViewById(R.id.tv_new_center_title);
		ib_new_left_titlebar.setOnClickListener(this);
		tv_new_center_title.setText("更多");
		moreAdapter = new MoreAdapter(this);
		lv_more.setAdapter(moreAdapter);
		lv_more.setOnItemClickListener(this);
	}

	/**
	 * Type codes are independent of position. The third entry (position 2) carries type 5 and runs
	 * case 5, so onItemClick has to switch on getType() rather than on position.
	 */
	private void initData() {

		MoreBean settingBean = new MoreBean("设置", 1);
		MoreBean mallBean = new MoreBean("金豆商城", 2);
		MoreBean illegalBean = new MoreBean("违章查询",
				5);
		MoreBean offlineMapBean = new MoreBean("离线地图",
				6);
		MoreBean activityBean = new MoreBean("活动专区", 7);
		MoreBean feedbackBean = new MoreBean("意见反馈",
				8);
		MoreBean aboutBean = new MoreBean("关于", 10);

		moreBeans = new ArrayList<MoreBean>();
		moreBeans.add(settingBean);
		moreBeans.add(mallBean);
		moreBeans.add(illegalBean);
		moreBeans.add(offlineMapBean);
		moreBeans.add(activityBean);
		moreBeans.add(feedbackBean);
		moreBeans.add(aboutBean);

		// setData receives the same list instance that onItemClick later indexes.
		moreAdapter.setData(moreBeans);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores a position past the end of the list, and a null entry, instead of throwing.
		if (moreBeans != null && moreBeans.size() > position) {
			MoreBean moreBean = moreBeans.get(position);
			if (moreBean != null) {
				// Each case logs two events and then starts its screen. A type without a case,
				// such as 9, does nothing.
				switch (moreBean.getType()) {
				case 1: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Setting);	
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_leftmenu_setting);
					Intent setting = new Intent(this, SettingsActivity.class);
					this.startActivity(setting);
				}
					break;
				
				case 2: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_MY_jump_shop);
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Shoppingmall);
					Intent exchangeIntent = new Intent(this,ExchangeAwardActivity.class);
					this.startActivity(exchangeIntent);
				}
					break;
				
				case 3: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_store_Service);	
					UMengClickAgent.onEvent(this,
							cydelor.group.R.string.umeng_key_main_activity_bottom_service);	
					Intent serviceIntent = new Intent(this,
							SurveyActivity.class);	
					// SurveyActivity receives the page through load_url and its title through the
					// tile_res string resource. tile_load_webtitle is passed as true here.
					serviceIntent.putExtra("tile_load_webtitle",true);	
					serviceIntent
							.putExtra("load_url",	"http://shop.carapp.example/web_shop/index.php?c=shop_list&m=index&uid=");
					serviceIntent.putExtra("tile_res",
							R.string.activity_map_main_holder_service);
					this.startActivity(serviceIntent);
				}
					break;
				case 4: {
					UMengClickAgent.onEvent(this,
							cydelor.group.R.string.umeng_key_rightmenu_ugc);
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Traffic);
					Intent trafficIntent = new Intent(this, TrafficActivity.class);
					this.startActivity(trafficIntent);
				}
					break;
				case 5: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_rightmenu_break_rules);
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_TrafficSearch);
					Intent queryViolate = new Intent(this,SurveyActivity.class);
					queryViolate.putExtra("load_url","http://www.carapp.example/post/index.php?c=violate_info&m=get_list&count=1&uid=");
					queryViolate.putExtra("tile_res",cydelor.group.R.string.tv_menu_query_violations);					
					// need_add_params is set for this entry and for type 11, but not for type 3.
					queryViolate.putExtra("need_add_params", true);
					this.startActivity(queryViolate);
				}
					break;
				case 6: {
					UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_main_set_offMap);
					UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_More_OffLineMap);
					// The stored offline_new_icon flag is cleared before the screen opens, so it
					// is already false when OfflineMapActivity starts.
					SettingPreferences.setSettingValue(this, "offline_new_icon", false);
					Intent offline = new Intent(this,OfflineMapActivity.class);
					this.startActivity(offline);
					
				}
					break;
				case 7: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Activity);
					// Clears active_area_icon the same way type 6 clears its flag, before
					// launching.
					SettingPreferences.setSettingValue(this, "active_area_icon", false);
					UMengClickAgent.onEvent(this, cydelor.group.R.string.umeng_key_activt_clk);
					// setClass on an empty Intent targets AreaWebViewActivity just as the
					// two-argument constructor does elsewhere. Only load_url is passed.
					Intent intentLogin = new Intent().setClass(this,
							AreaWebViewActivity.class);
					intentLogin.putExtra("load_url",
							"http://www.carapp.example/post/index.php/active/sign");
					startActivity(intentLogin);
				}
					break;
				case 8: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Feedback);
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_main_set_fback);
					Intent feedback = new Intent(this,UserFeedbackActivity.class);
					this.startActivity(feedback);
				}
					break;
				
				case 10: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_About);
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_main_set_about);
					Intent about = new Intent(this,AboutActivity.class);
					this.startActivity(about);
				}
					break;
				// Uses the same extras pattern as type 3, plus need_add_params set to true.
				case 11: {
					UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_More_Friend_Community);
					UMengClickAgent.onEvent(this,
							cydelor.group.R.string.umeng_key_main_activity_bottom_community);
					Intent communityIntent = new Intent(this,
							SurveyActivity.class);
					communityIntent.putExtra("tile_load_webtitle", true);
					communityIntent
							.putExtra("load_url",
									"http://forum.carapp.example/forum.php?forumlist=1&uid=");
					communityIntent
							.putExtra("tile_res",
									cydelor.group.R.string.activity_map_main_holder_community);
					communityIntent.putExtra("need_add_params", true);
					this.startActivity(communityIntent);
				}
					break;
				default:
					break;
				}
			}
		}
	}

}
