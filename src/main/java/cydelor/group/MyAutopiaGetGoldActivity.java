/*
 * Shows a three-page pager of daily, weekly and achievement gold tasks, with a tab strip and badge
 * counts, filled from one task-list request sent when the activity is created. onCreate binds the
 * views and highlights the first tab, then sends the request with this activity as the response
 * listener. On success the response is kept in taskInfo, and each of its three lists is reordered
 * in place. Any pager fragments already created are told to refresh, and each tab badge is set to
 * its list's count of type "2" entries. Tab clicks and page swipes both end in changeText, which
 * keeps the highlighted tab in step with the page.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.adapter.GetMoneyFragmentAdapter;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.fragment.GetMoneySuccessFragment;
import cydelor.group.utils.Config;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.sharedprefs.SharePrefsManager;
import cydelor.group.view.OrangeTextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.task.TaskInfo;
import com.velnovex.net.protocal.model.task.TaskInfo.Info;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;

public class MyAutopiaGetGoldActivity extends CTBActivity implements
        View.OnClickListener,RespListener {

    public static final String GET_GOLD_TASK_NUMBER = "cn.velnovex.edog.getgoldtask";
    private RelativeLayout headView; // 头布局，标题栏
    private FrameLayout rl_day, rl_week, rl_achieve; // 天，周，成就背景布局
    private TextView text_day, text_week, text_achieve; // 天，周，成就文本布局
    private ImageButton imagebutton_right;
    private TextView text_title; // 标题文本
    private ImageView left;
    private OrangeTextView omDayNum, omWeekNum, omAchieveNum;
    
    private ViewPager viewpagerGold;
    private GetMoneyFragmentAdapter adapter;
    /**
     * Position of the page last selected through the page-change listener; it is the index
     * changeText is driven with.
     */
    private int currentIndex;
    /**
     * Last successful task-list response, null until onSuccess runs. sortTask reorders its lists
     * in place, so anyone holding it through getTaskInfo sees the sorted order.
     */
    private TaskInfo taskInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myautopia_get_gold);
        // Views must be bound before logic sends the request, since the response callbacks write
        // to the badges, the header and the pager.
        findViews();
        logic();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // The gold field is a string. A non-numeric value makes Integer.valueOf throw, which
            // the empty catch absorbs so super.onDestroy still runs. Only a positive value is
            // saved: "120" stores 120 as a double, while "0" leaves the stored total untouched.
            if (taskInfo != null
                    && Integer.valueOf(taskInfo.gold) > 0) {
                SharePrefsManager.getInstance(MyAutopiaGetGoldActivity.this)
                        .saveDouble(
                                "all_gold_num",
                                Integer.valueOf(taskInfo.gold));
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /***
     * 界面  控件初始化方法
     */
    private void findViews() {
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(R.string.myautopia_getmoney);
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);
        imagebutton_right.setVisibility(View.VISIBLE);
        left = (ImageButton) findViewById(R.id.imagebutton_left);
        left.setOnClickListener(this);
        headView = (RelativeLayout) findViewById(R.id.head_view);

        text_day = (TextView) findViewById(R.id.text_day);
        text_week = (TextView) findViewById(R.id.text_week);
        text_achieve = (TextView) findViewById(R.id.text_achieve);

        rl_day = (FrameLayout) findViewById(R.id.rl_day);
        rl_week = (FrameLayout) findViewById(R.id.rl_week);
        rl_achieve = (FrameLayout) findViewById(R.id.rl_achieve);
        // Runs after the three tab texts and frames are bound, since it restyles them. At startup
        // it highlights the daily tab and also fires that tab's two analytics events.
        changeText(0);
        text_day.setOnClickListener(this);
        text_week.setOnClickListener(this);
        text_achieve.setOnClickListener(this);

        omDayNum = (OrangeTextView)findViewById(R.id.om_day_num);
        omWeekNum = (OrangeTextView)findViewById(R.id.om_week_num);
        omAchieveNum = (OrangeTextView)findViewById(R.id.om_achieve_num);

        viewpagerGold = (ViewPager)findViewById(R.id.viewpager_gold);
        adapter = new GetMoneyFragmentAdapter(getSupportFragmentManager());
        viewpagerGold.setAdapter(adapter);
        viewpagerGold.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        viewpagerGold.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpage_divider));
        viewpagerGold.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, which is enough to hold
        // items 0 to 2 together once they are built.
        viewpagerGold.setOffscreenPageLimit(2);
        // The listener is attached after the initial setCurrentItem(0), so the startup tab state
        // comes only from the changeText(0) call above.
        viewpagerGold.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    
    /***
     * 页面数据 逻辑 请求获取任务列表等
     */
    public void logic() {
    	getDataFromIntent();
    }
    
    private void getDataFromIntent(){
    	// The dialog is closed by onSuccess, onNetError or onFailed, and each of them does so only
    	// for a TaskInfo response.
    	EasyProgressDialog.showProgressDialog(MyAutopiaGetGoldActivity.this, "加载数据中");
    	String channelid = Config.getConfig(MyAutopiaGetGoldActivity.this).channelSource;
    	String mid = "";
    	// A device id from the stats library is sent only when the channel source is exactly
    	// "myapp"; for any other or empty channel, mid stays empty.
    	if(!TextUtils.isEmpty(channelid) && channelid.equals("myapp")){
    		mid = StatConfig.getMid(MyAutopiaGetGoldActivity.this);
    	}
    	TaskInfo taskinfo = new TaskInfo("0", channelid, mid);
    	NetManager.getInstance().requestByTask(taskinfo, this);
    }
    
    /***
     * 网络请求成功 处理返回数据
     * @param data Object 实例  bean 任务列表
     */
	@Override
	public void onSuccess(BaseData data) {
		// Order matters here: the lists are sorted before fragments are notified and before the
		// badges are counted, so both see the final order, and the dialog is closed last.
		if(data instanceof TaskInfo){
           taskInfo = (TaskInfo) data;
           setAllDataChanged();
           refreshTaskNum();
           EasyProgressDialog.cancelProgressDialog();
		}
	}
    
	/**
	 *  网络请求失败 处理
	 */
	@Override
	public void onNetError(BaseData data) {
		if (data instanceof TaskInfo) {
			EasyProgressDialog.cancelProgressDialog();
			ToastUtil.showToast(MyAutopiaGetGoldActivity.this, "网络异常，获取任务列表失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 服务器接口异常 处理方法
	 */
	@Override
	public boolean onFailed(BaseData data) {
		if (data instanceof TaskInfo) {
			EasyProgressDialog.cancelProgressDialog();
			Toast.makeText(MyAutopiaGetGoldActivity.this,
					getResources().getString(R.string.get_fault_repeat),
					Toast.LENGTH_SHORT).show();
			// On a server-side failure the header and pager are hidden, leaving the screen without
			// tabs; a network error, by contrast, only shows a toast.
			headView.setVisibility(View.GONE);
			viewpagerGold.setVisibility(View.GONE);
		}
		return false;
	}

    /**
     * 控件的点击响应处理事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_left:
            // 设置activity返回数据
            setActivityResult();
            TitleBarUtils.leftEvent(this);
            break;
        case R.id.imagebutton_right:
            TitleBarUtils.rightEnent(this);
            break;
        case R.id.text_day:
            // Changing the page fires onPageSelected, which restyles the tabs; the click itself
            // does not call changeText.
            viewpagerGold.setCurrentItem(0);
            break;
        case R.id.text_week:
            viewpagerGold.setCurrentItem(1);
            break;
        case R.id.text_achieve:
            viewpagerGold.setCurrentItem(2);
            break;
        default:
            break;
        }
    }

    /**
     * 监听手机按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed after setting the result and finishing, so super.onKeyDown is never
            // reached for this key.
            setActivityResult();
            finish();
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 设置返回数据 Intent
     */
    private void setActivityResult() {
        // The result carries no extras; the caller only learns RESULT_OK.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("hh", "MmessageMmainActivity on activityresult");
    }
    /*********************************************************获取任务结束**************************************************/
    
    /***
     * 设置 task未完成 数量
     */
    public void refreshTaskNum(){
    	// Each setter also accepts a null taskInfo, in which case it hides its badge.
    	setTtaskDayNum(taskInfo);
    	setTtaskWeekNum(taskInfo);
    	setTtaskAchieveNum(taskInfo);
    }
    /**
     * 任务未完成数目 改变
     */
	public void setOrangeTextNum(final OrangeTextView textView,final int num) {
		// Posts to the UI thread so callers off the main thread can update the badge. A count of
		// zero or below hides the badge instead of showing 0.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (num <= 0) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(num);
					textView.postInvalidate();
				}
			}
		});
	}
    
    
    /**设置每日，每周 成就  未完成任务数目 ，只统计得到奖励的  标识为2的任务***/
	@SuppressWarnings("static-access")
	public void setTtaskDayNum(TaskInfo taskInfo){
		// Counts only entries whose type is "2": types ["2","1","2"] give 2 and show the badge,
		// while a null response or a null daily list hides it.
		int num = 0;
		if(taskInfo != null && taskInfo.daily != null){
			ArrayList<Info> dailyList =  taskInfo.daily;
			for(Info task : dailyList){
				if("2".equals(task.type)){
					num ++ ;
				}
			}
		setOrangeTextNum(omDayNum,num);
		}else{
			setOrangeTextNum(omDayNum,0);
	   }
	}
	
	/***设置每周任务数目*****************/
	@SuppressWarnings("static-access")
	public void setTtaskWeekNum(TaskInfo taskInfo){
		// Same counting rule as the daily setter, applied to the weekly list and its badge.
		int num = 0;
		if(taskInfo != null && taskInfo.weekly  != null){
			ArrayList<Info> weeklyList = taskInfo.weekly;
			for(Info task : weeklyList){
				if("2".equals(task.type)){
					num ++ ;
				}
			}
			setOrangeTextNum(omWeekNum, num);
		}else{
			setOrangeTextNum(omWeekNum, 0);
		}
	}
	/***设置成就任务数目*****************/
	@SuppressWarnings("static-access")
	public void setTtaskAchieveNum(TaskInfo taskInfo){
		// Same counting rule again, applied to the achievement list and its badge.
		int num = 0;
		if(taskInfo != null && taskInfo.achieve  != null){
			ArrayList<Info> achieveList = taskInfo.achieve;
			for(Info task : achieveList){
				if("2".equals(task.type)){
					num ++ ;
				}
			}
			setOrangeTextNum(omAchieveNum, num);
		}else{
			setOrangeTextNum(omAchieveNum, 0);
		}
	}
	
	/**
	 * 更改选项卡颜色
	 */
	private void changeText(int index) {
		// Any index outside 0 to 2 changes nothing and sends no event. Each case fires two
		// analytics events, highlights one tab and dims the other two.
		switch (index) {
		case 0:
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_task_day);
			UMengClickAgent.onEvent(MyAutopiaGetGoldActivity.this,
					R.string.umeng_key_Task_DailyLanding);
			setTextViewHighLight(text_day, rl_day);
			setTextViewLowLight(text_week, rl_week);
			setTextViewLowLight(text_achieve, rl_achieve);
				break;
		case 1:
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_task_week);
			UMengClickAgent.onEvent(MyAutopiaGetGoldActivity.this,
					R.string.umeng_key_Tadk_ThisWeek);
			setTextViewHighLight(text_week, rl_week);
			setTextViewLowLight(text_day, rl_day);
			setTextViewLowLight(text_achieve, rl_achieve);
			break;
		case 2:
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_task_achi);
			UMengClickAgent.onEvent(MyAutopiaGetGoldActivity.this,
					R.string.umeng_key_Task_AchievementAward);
			setTextViewHighLight(text_achieve, rl_achieve);
			setTextViewLowLight(text_week, rl_week);
			setTextViewLowLight(text_day, rl_day);
			break;
		}
	}
	/**
	 * 设置高亮颜色
	 */
	public void setTextViewHighLight(TextView v, FrameLayout frameLayout) {
		// The selected tab gets the common background drawable on its frame, while
		// setTextViewLowLight resets the frame to the transparent colour.
		frameLayout.setBackgroundResource(R.drawable.common_bg);
		v.setTextColor(getResources().getColor(R.color.txt_gray));
		v.postInvalidate();
	}
	/***
	 *  设置低调颜色
	 */
	public void setTextViewLowLight(TextView v, FrameLayout frameLayout) {
		frameLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		v.setTextColor(getResources().getColor(R.color.txt_gray666666));
		v.postInvalidate();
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
			// This also runs when a tab click moves the pager, so it is the single place where tab
			// styling follows the page.
			currentIndex = position;
	        changeText(currentIndex);
			
		}

	}

	public Fragment getFragmentByPosition(int position) {
		// Looks up the fragment by a tag built from the pager id and the position. It returns null
		// when no fragment with that tag has been added, for example a page not yet created.
		String tag = "android:switcher:" + viewpagerGold.getId() + ":" + position;
		return getSupportFragmentManager().findFragmentByTag(tag);
	}
	
	public TaskInfo getTaskInfo(){
		// Returns the shared response instance, which is null before the first success.
		return taskInfo;
	}
	
	/**刷新每日，每周，成就界面的数据***/
	public void setAllDataChanged() {
		// taskInfo must be non-null here; onSuccess assigns it before calling.
		if(taskInfo.daily != null){
			sortTask(taskInfo.daily);
		}
		if(taskInfo.weekly != null){
			sortTask(taskInfo.weekly);
		}
		
		if(taskInfo.achieve != null){
			sortTask(taskInfo.achieve);
		}
		
		// Fragments not yet created are skipped and get no notice here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < adapter.getCount(); i++) {
					GetMoneySuccessFragment fragment = (GetMoneySuccessFragment) getFragmentByPosition(i);
					if (fragment != null) {
						fragment.onNoticeDataChanged();
					}
				}
			}
		});
	}
	
	public void sortTask(ArrayList<Info> tasks){
		// Null or empty lists are left as they are.
		if(tasks == null || tasks.isEmpty()){
			return;
		}
		ArrayList<Info> gainDailyTasks = new ArrayList<Info>();
		ArrayList<Info> getintMoneyTask = new ArrayList<Info>();
		ArrayList<Info> gainedTasks = new ArrayList<Info>();
		
		// Reorders the list into type "2", then "1", then "3", keeping the original order inside
		// each group: types [1a,3b,2c,2d] become [2c,2d,1a,3b]. Entries of any other type, or with
		// a null type, fall into none of the groups and so are dropped by the clear below.
		for (Info goldTask : tasks) {
			if("2".equals(goldTask.type)){
				gainDailyTasks.add(goldTask);
			} else if("1".equals(goldTask.type)){
				getintMoneyTask.add(goldTask);
			}else if("3".equals(goldTask.type)){
				gainedTasks.add(goldTask);
			}
		}
		// Clearing and refilling the same list keeps the caller's reference, so taskInfo's lists
		// change without being reassigned.
		tasks.clear();
		tasks.addAll(gainDailyTasks);
		tasks.addAll(getintMoneyTask);
		tasks.addAll(gainedTasks);
	}
	
}
