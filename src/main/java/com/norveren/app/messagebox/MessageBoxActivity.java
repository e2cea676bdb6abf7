package com.norveren.app.messagebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.utils.TitleBarUtils;
import cydelor.group.view.OrangeTextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.dynamic.Dynamic;
import com.velnovex.db.notice.Notice;
import com.velnovex.db.notice.NoticeDBM;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxActivity extends CTBActivity implements View.OnClickListener {

	private ImageButton left;

	private OrangeTextView omMessageNum;
	private OrangeTextView omSystemNum;
	private OrangeTextView omDynamicNum;

	private ViewPager viewpagerMsgbox;

	private List<Dynamic> dynamics;
	private List<Recent> recents;
	private List<Notice.NoticeChief> notices;
	private TextView text_title;
	private ImageButton imagebutton_right;

	protected BroadcastReceiver baseBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getAllDataFromDB();
			setMessagegNum();
			setDynamicNum();
			setNoticeNum();
			int type = intent.getIntExtra("type", -1);
			if (type == 1) {
				viewpagerMsgbox.setCurrentItem(0);
			} else if (type == 3) {
				viewpagerMsgbox.setCurrentItem(2);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_box_main);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ctbnewnet_push_messagebox");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(baseBroadcastReceiver, filter);

		findViews();
		logic();

	}

	private void logic() {
		dynamics = new ArrayList<Dynamic>();
		recents = new ArrayList<Recent>();
		notices = new ArrayList<Notice.NoticeChief>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAllDataFromDB();
		setMessagegNum();
		setDynamicNum();
		setNoticeNum();
		Intent i = getIntent();
		if (i != null) {
			int type = i.getIntExtra("notificationtype", -1);
			if (type == 1) {
				viewpagerMsgbox.setCurrentItem(0);
			} else if (type == 3) {
				viewpagerMsgbox.setCurrentItem(2);
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(baseBroadcastReceiver);
		super.onDestroy();
	}

	private void getAllDataFromDB() {
		List<Dynamic> ds = DataBaseHelper.getInstance(this).getDynamicDBManager().getAll();
		dynamics.clear();
		if (ds != null && !ds.isEmpty()) {
			dynamics.addAll(ds);
		}
		List<Recent> rs = DataBaseHelper.getInstance(this).getRecentDBManager().getAll();
		recents.clear();
		if (rs != null && !rs.isEmpty()) {
			recents.addAll(rs);
		}
		DataBaseHelper.getInstance(this).getNoticeDBManager();
		List<Notice.NoticeChief> ns = NoticeDBM.getAllNotices(this);
		notices.clear();
		if (ns != null && !ns.isEmpty()) {
			notices.addAll(ns);
		}
	}

	public void setMessagegNum() {
		List<Recent> recents = DataBaseHelper.getInstance(this).getRecentDBManager().getAll();
		int num = 0;
		if (recents != null && !recents.isEmpty()) {
			for (Recent recent : recents) {
				num += recent.getUnread();
			}
			setOrangeTextNum(omMessageNum, num);
		} else {
			setOrangeTextNum(omMessageNum, num);
		}

	}

	public void setDynamicNum() {
		int num = 0;
		if (dynamics != null && !dynamics.isEmpty()) {
			for (Dynamic dynamic : dynamics) {
				num += dynamic.getUnread();
			}
			setOrangeTextNum(omDynamicNum, num);
		} else {
			setOrangeTextNum(omDynamicNum, num);
		}
	}

	public void setNoticeNum() {
		int num = 0;
		if (notices != null && !notices.isEmpty()) {
			for (Notice.NoticeChief notice : notices) {
				num += notice.nums;
			}
			setOrangeTextNum(omSystemNum, num);
		} else {
			setOrangeTextNum(omSystemNum, num);
		}
	}

	public void setOrangeTextNum(final OrangeTextView ot, final int num) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ot.setText(num);
				ot.postInvalidate();

			}
		});
	}

	private void findViews() {

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(cydelor.group.R.string.tv_message_center);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);

		left = (ImageButton) findViewById(R.id.imagebutton_left);
		left.setOnClickListener(this);

		omMessageNum = (OrangeTextView) findViewById(R.id.om_message_num);
		omDynamicNum = (OrangeTextView) findViewById(R.id.om_dynamic_num);
		omSystemNum = (OrangeTextView) findViewById(R.id.om_system_num);

		viewpagerMsgbox = (ViewPager) findViewById(R.id.viewpager_msgbox);
		viewpagerMsgbox.setAdapter(new MessageBoxFragmentAdapter(getSupportFragmentManager()));
		viewpagerMsgbox.setOffscreenPageLimit(1);
		viewpagerMsgbox.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		viewpagerMsgbox.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpage_divider));

		viewpagerMsgbox.setOnPageChangeListener(new MyOnPageChangeListener());

		viewpagerMsgbox.setCurrentItem(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			finish();
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}
	}

	public List<Recent> getRecents() {
		return recents;
	}

	public List<Dynamic> getDynamics() {
		return dynamics;
	}

	public List<Notice.NoticeChief> getNotices() {
		return notices;
	}

}
