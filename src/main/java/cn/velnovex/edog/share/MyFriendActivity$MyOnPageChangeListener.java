package cn.velnovex.edog.share;

import android.support.v4.view.ViewPager;

/**
 * Forwards every newly selected page index to selectTab, so the tab highlight follows swipes.
 */
public class MyFriendActivity$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final MyFriendActivity activity;

  public MyFriendActivity$MyOnPageChangeListener(MyFriendActivity paramMyFriendActivity)
  {
    this.activity = paramMyFriendActivity;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    this.activity.selectTab(paramInt);
  }
}
