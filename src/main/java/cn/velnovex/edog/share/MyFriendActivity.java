/*
 * Hosts a three-page ViewPager of friend screens with a matching row of tab views, and keeps the
 * tab highlight and the current page in step whichever one changes. Tab clicks and swipes both go
 * through selectTab, which recolors the tabs and moves the pager. The right title button logs an
 * event and opens AddFriendActivity. The static isOnLoad flag is read from the launching Intent
 * and cleared in onDestroy; OnRoadFragment and OnroadItem read it to treat the screen as guiding
 * even when navigation is not active.
 */
package cn.velnovex.edog.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.analytics.PageTracker;

public class MyFriendActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Shared across the package: initView sets it from the friend_isonload extra, and onDestroy
   * resets it to false.
   */
  public static boolean isOnLoad = false;
  private LinearLayout fragmentContainer;
  private LinearLayout tabFirst;
  private LinearLayout tabSecond;
  private TextView tabThird;
  private TextView labelFirst;
  private TextView labelSecond;
  private TextView labelThird;
  private TextView labelExtra;
  private ViewPager viewPager;
  /**
   * Page index from 0 to 2; initView clamps any other value from the Intent to 0.
   */
  private int currentTab;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The content layout must be set before initView looks up its views.
    setContentLayout(2130903099);
    initView();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Paired with PageTracker.onPause so the tracker sees the span in which this page is visible.
    PageTracker.onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    PageTracker.onPause(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Clearing the flag here stops other screens from treating later sessions as guiding once this
    // activity is gone.
    isOnLoad = false;
  }

  private void initView()
  {
    setTitleText(2131296667);
    setRightButtonImage(2130838009);
    setRightButtonListener(this);
    // Requested starting tab; an extra of 5 or -1 falls back to tab 0 below.
    this.currentTab = getIntent().getIntExtra("friend_tag", 0);
    isOnLoad = getIntent().getBooleanExtra("friend_isonload", false);
    if ((this.currentTab < 0) || (this.currentTab > 2))
      this.currentTab = 0;
    this.viewPager = ((ViewPager)findViewById(2131493157));
    this.fragmentContainer = ((LinearLayout)findViewById(2131492993));
    this.tabFirst = ((LinearLayout)findViewById(2131493308));
    this.labelFirst = ((TextView)findViewById(2131493309));
    this.labelExtra = ((TextView)findViewById(2131493310));
    this.tabSecond = ((LinearLayout)findViewById(2131493311));
    this.labelSecond = ((TextView)findViewById(2131493312));
    this.labelThird = ((TextView)findViewById(2131493313));
    this.tabThird = ((TextView)findViewById(2131493314));
    this.tabFirst.setOnClickListener(this);
    this.tabSecond.setOnClickListener(this);
    this.tabThird.setOnClickListener(this);
    this.viewPager.setAdapter(new FragmentSwitchAdapter(getSupportFragmentManager(), this.fragmentContainer));
    // With page indices 0 to 2, a limit of 3 keeps every page's fragment alive while the user
    // switches tabs, so pages are not rebuilt.
    this.viewPager.setOffscreenPageLimit(3);
    this.viewPager.setPageMargin(getResources().getDimensionPixelSize(2131230740));
    this.viewPager.setPageMarginDrawable(getResources().getDrawable(2130838720));
    // The pager and tab colors are set for the first tab before the page-change listener is
    // attached, so this first selection is not passed back through onPageSelected.
    this.viewPager.setCurrentItem(this.currentTab);
    selectTab(this.currentTab);
    this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
  }

  @Override
  public void onClick(View view)
  {
    // Tab ids go straight to selectTab, which accepts view ids as well as page indices. The last
    // listed id falls out of the switch to log an event and open AddFriendActivity, and any other
    // id does nothing.
    switch (view.getId())
    {
    default:
      return;
    case 2131493308:
      selectTab(view.getId());
      return;
    case 2131493311:
      selectTab(view.getId());
      return;
    case 2131493314:
      selectTab(view.getId());
      return;
    case 2131494727:
    }
    PageTracker.onEvent(this.context, 2131297457);
    startActivity(new Intent(this, AddFriendActivity.class));
  }

  // Accepts either a page index (0-2) or the id of the clicked tab view.
  public void selectTab(int tab)
  {
    // Each branch gives the chosen tab the highlight text and background colors and gives the
    // other two the normal colors, then moves the pager. Only pages 1 and 2 log a tracking event.
    // A value that is neither 0 to 2 nor a tab id is ignored.
    switch (tab)
    {
    default:
      return;
    case 2:
    case 2131493314:
      PageTracker.onEvent(this.context, 2131297454);
      this.labelFirst.setTextColor(getResources().getColor(2131165199));
      this.labelSecond.setTextColor(getResources().getColor(2131165199));
      this.tabThird.setTextColor(getResources().getColor(2131165198));
      this.tabFirst.setBackgroundColor(getResources().getColor(2131165190));
      this.tabSecond.setBackgroundColor(getResources().getColor(2131165190));
      this.tabThird.setBackgroundColor(getResources().getColor(2131165248));
      this.viewPager.setCurrentItem(2);
      return;
    case 1:
    case 2131493311:
      PageTracker.onEvent(this.context, 2131297452);
      this.labelFirst.setTextColor(getResources().getColor(2131165199));
      this.labelSecond.setTextColor(getResources().getColor(2131165198));
      this.tabThird.setTextColor(getResources().getColor(2131165199));
      this.tabFirst.setBackgroundColor(getResources().getColor(2131165190));
      this.tabSecond.setBackgroundColor(getResources().getColor(2131165248));
      this.tabThird.setBackgroundColor(getResources().getColor(2131165190));
      this.viewPager.setCurrentItem(1);
      return;
    case 0:
    // Page 0 and the first tab's id fall through to the code after the switch.
    case 2131493308:
    }
    this.labelFirst.setTextColor(getResources().getColor(2131165198));
    this.labelSecond.setTextColor(getResources().getColor(2131165199));
    this.tabThird.setTextColor(getResources().getColor(2131165199));
    this.tabFirst.setBackgroundColor(getResources().getColor(2131165248));
    this.tabSecond.setBackgroundColor(getResources().getColor(2131165190));
    this.tabThird.setBackgroundColor(getResources().getColor(2131165190));
    this.viewPager.setCurrentItem(0);
  }

  /**
   * Static, so it holds no implicit outer reference; the activity is passed in explicitly.
   */
  public static class MyOnPageChangeListener
    implements ViewPager.OnPageChangeListener
  {
    final MyFriendActivity activity;

    public MyOnPageChangeListener(MyFriendActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
      // Swipes reuse selectTab with the page index, so the tab colors follow the pager; selectTab
      // then calls setCurrentItem with the page already shown.
      this.activity.selectTab(position);
    }
  }
}
