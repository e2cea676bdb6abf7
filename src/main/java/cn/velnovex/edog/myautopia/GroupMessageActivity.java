/*
 * Hosts the group detail screen: a three-page ViewPager holding the info, topic and member
 * fragments from GroupMessageAdapter, with three text tabs above it. Tab clicks move the pager and
 * restyle the tabs through selectTab. Pager swipes reach the same selectTab through
 * MyOnPageChangeListener, so both paths leave one tab highlighted. The activity also holds a
 * ResultCallback that GroupMessageFragment registers and GroupTopicFragment invokes after a topic
 * is created.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class GroupMessageActivity extends BaseActivity{

    private ViewPager pager;
    private TextView messageTab;
    private TextView topicTab;
    private TextView memberTab;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_group_main);
		setTitleText(R.string.group_detail);
		
        initViews();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		UMengClickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		UMengClickAgent.onResume(this);
	}

	private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        messageTab = (TextView) findViewById(R.id.message_tab);
        topicTab = (TextView) findViewById(R.id.topic_tab);
        memberTab = (TextView) findViewById(R.id.member_tab);
        //keep viewpager all alive
        pager.setOffscreenPageLimit(3);
        messageTab.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        memberTab.setOnClickListener(this);
        pager.setAdapter(new GroupMessageAdapter(getSupportFragmentManager()));
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_margin_width));
        pager.setPageMarginDrawable(getResources().getDrawable(R.drawable.viewpager_margin));
        pager.setCurrentItem(0);
        // selectTab is called directly because the page listener is only attached on the next
        // line, so no page-change event from setCurrentItem(0) reaches it.
        selectTab(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }
    
    @Override
	public void onClick(View view) {
		
		// Tab ids map to pager positions 0, 1 and 2, matching GroupMessageAdapter's order. If the
		// page actually changes, the listener then runs selectTab again and restyles the same
		// tabs.
		switch(view.getId()){
		case R.id.message_tab:
			pager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.topic_tab:
			pager.setCurrentItem(1);
			selectTab(1);
			break;
		case R.id.member_tab:
			pager.setCurrentItem(2);
			selectTab(2);
			break;
		}
	}
    
    public void highlightTab(TextView textView){
    	
    	textView.setTextColor(getResources().getColor(R.color.app_theme_color));
    	textView.setBackgroundColor(getResources().getColor(R.color.app_theme_press_color));
    	textView.postInvalidate();
    	
    }
    
    public void dimTab(TextView textView){
    	
    	textView.setTextColor(getResources().getColor(R.color.fragment_edog_detail_selected_color));
    	textView.setBackgroundColor(getResources().getColor(R.color.content_bg));
    	textView.postInvalidate();
    	
    }
    
    public void selectTab(int position){
    	
    	// Positions outside 0 to 2 change nothing. Only position 2 records the g_5_1 event, and it
    	// does so each time selectTab runs with 2.
    	switch(position){
    	case 0:
    		highlightTab(messageTab);
    		dimTab(topicTab);
    		dimTab(memberTab);
    		break;
    	case 1:
    		highlightTab(topicTab);
    		dimTab(messageTab);
    		dimTab(memberTab);
    		break;
    	case 2:
    		UMengClickAgent.onEvent(App.context, R.string.g_5_1);
    		highlightTab(memberTab);
    		dimTab(messageTab);
    		dimTab(topicTab);
    		break;
    	}
    }

	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}

    /**
     * Set by GroupMessageFragment when it creates its view; null until then.
     */
    private ResultCallback callback;

	public ResultCallback getCallback() {
		return callback;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

    /**
     * Holds the activity and forwards only page selection to selectTab; scroll callbacks are
     * ignored.
     */
    public static class MyOnPageChangeListener
      implements ViewPager.OnPageChangeListener
    {
    
    	final GroupMessageActivity activity;

        public MyOnPageChangeListener(GroupMessageActivity activity)
        {
            super();
            this.activity = activity;
        }
    
        public void onPageScrollStateChanged(int state)
        {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        public void onPageSelected(int position)
        {
    	
        	activity.selectTab(position);
        }
    }
}
