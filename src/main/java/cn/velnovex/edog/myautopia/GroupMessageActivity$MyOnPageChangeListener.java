package cn.velnovex.edog.myautopia;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab highlight in step with swipes by passing the selected page index to selectTab.
 */
public class GroupMessageActivity$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
    
	final GroupMessageActivity activity;

    public GroupMessageActivity$MyOnPageChangeListener(GroupMessageActivity groupdetailactivity)
    {
        super();
        activity = groupdetailactivity;
    }
    
    public void onPageScrollStateChanged(int i)
    {
    }

    public void onPageScrolled(int i, float f, int j)
    {
    }

    public void onPageSelected(int i)
    {
    	
    	activity.selectTab(i);
    }
}
