package cn.velnovex.edog.myautopia;

import android.support.v4.view.ViewPager;

/**
 * Forwards the 0-based page index to selectTab, whose cases 0 to 3 match the four pages.
 */
public class MyRankingActivity$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MyRankingActivity activity;

  public MyRankingActivity$MyOnPageChangeListener(MyRankingActivity activity) {
	  this.activity = activity;
  }

  @Override
  public void onPageSelected(int paramInt) {
	  activity.selectTab(paramInt);
  }
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
}
