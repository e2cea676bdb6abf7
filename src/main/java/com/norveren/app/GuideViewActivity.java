/*
 * Shows four guide pages inflated once in onCreate inside a CustomViewPager. Its inner adapter
 * attaches and detaches those same stored views as the user swipes. Tapping the last page calls
 * onHome, which opens either the storage chooser or the main map and then finishes this screen.
 * Back is swallowed, so leaving the guide is only possible through the last page.
 */
package com.norveren.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.ChoiceStorageActivity;
import com.norveren.app.view.CustomViewPager;

import java.util.ArrayList;

/**
 * @comment 第一次启动时的引导页
 */
public class GuideViewActivity extends CTBActivity implements View.OnClickListener,CustomViewPager.OnPageChangeListener{
	
	private CustomViewPager viewPager;  						//viewpager
	/**
	 * Filled once in onCreate; the adapter hands out these same instances, so no page is inflated
	 * twice.
	 */
	private ArrayList<View> pageViews= new ArrayList<View>();  //用来存储要滑动的页面view
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_guide_main);
		
		//加载之前，先创建4个view,方便保持
		View page1View = LayoutInflater.from(this).inflate(R.layout.view_guide_1, null);
		// The order of the adds sets the page index: guide 1 is at position 0 and guide 4 at
		// position 3.
		pageViews.add(page1View);
		
		View page2View = LayoutInflater.from(this).inflate(R.layout.view_guide_2, null);
		pageViews.add(page2View);
		
		View page3View = LayoutInflater.from(this).inflate(R.layout.view_guide_3, null);
		pageViews.add(page3View);
		
		View page4View = LayoutInflater.from(this).inflate(R.layout.view_guide_4, null);
		// Only the last page reacts to a tap, making it the exit from the guide.
		page4View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onHome();
			}
		});
		pageViews.add(page4View);
		
		viewPager = (CustomViewPager) findViewById(R.id.guidePages);   // 得到viewpager
		VerticalPagerAdapter adapter = new VerticalPagerAdapter();  //构造pageradapter
		viewPager.setAdapter(adapter);										//设置适配器
		viewPager.setOnPageChangeListener(this);                            //设置页面更迭监听
		
	}


	/**
	 * 进行首页转接
	 */
	public void onHome() {
		Intent intent = null;
		// When an offline map path still has to be chosen, the storage chooser opens with reboot
		// set to false; otherwise the main map opens.
		if(isNeedSetOfflineMapPath()){
			intent = new Intent(this, ChoiceStorageActivity.class);
			intent.putExtra("reboot", false);
		} else{
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_newstart);
			intent = new Intent().setClass(this, MapMainActivity.class);
			// CLEAR_TOP removes any activities above an existing map screen in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The new_msg flag is forwarded only when it was true on the incoming intent.
			if(getIntent().getBooleanExtra("new_msg", false))
				intent.putExtra("new_msg", true);
		}
		if(intent != null){
			startActivity(intent);
			// Finishing removes the guide from the back stack, so Back from the next screen does
			// not return here.
			finish();
		}
	}
	
	
	private class VerticalPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, so a plain identity comparison matches the view to
			// the object returned by instantiateItem.
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view and returns it as the key; destroyItem removes it again, so
			// scrolling back reattaches the same view.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);	
		}

	}


	@Override
	public void onClick(View v) {
		v.getId();
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	

	}


	@Override
	public void onPageSelected(int position) {

		
	}


	@Override
	public void onPageScrollStateChanged(int state) {

		
	}


	/**
	 * Empty on purpose in effect: Back does nothing on the guide.
	 */
	@Override
	public void onBackPressed() {

	}

	
}
