/*
 * Lets the user pick one of ten car icons for the map, marks the chosen row with a visible check
 * icon and stores the choice. selectedIndex starts from AppSettings.getCarIconIndex and moves as
 * rows are tapped. The same index drives three things: which check icon shows, which drawable in
 * carIconResIds goes into MapConfig.carIconResId, and the stored index. Confirm saves the index
 * and closes the page; back and destroy save it and also publish the drawable to MapConfig. Each
 * row tap logs its own tracking event.
 */
package cn.velnovex.edog.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.prefs.AppSettings;

import java.util.HashMap;

/**
 * 我的车头图标
 */
public class MyCarIconActivity extends BaseActivity {

    /** 选中图标的索引 */
    private int selectedIndex;

    /** 选项 */
    private RelativeLayout rowLayout0, rowLayout1, rowLayout2, rowLayout3,
	    rowLayout4, rowLayout5, rowLayout6, rowLayout7, rowLayout8,
	    rowLayout9;

    /** 图标 */
    private ImageView optionIcon0, optionIcon1, optionIcon2, optionIcon3,
	    optionIcon4, optionIcon5, optionIcon6, optionIcon7, optionIcon8,
	    optionIcon9;

    /** 选中图标 */
    private HashMap<Integer, ImageView> iconsByIndex = new HashMap<Integer, ImageView>();

    /** 图标id */
    private int[] carIconResIds = new int[] { R.drawable.logo0_index,
	    R.drawable.logo1, R.drawable.logo2, R.drawable.logo3,
	    R.drawable.logo4, R.drawable.logo5, R.drawable.logo6,
	    R.drawable.logo7, R.drawable.logo8, R.drawable.logo_index };

    /** 确定 */
    private ImageButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentLayout(R.layout.activity_my_car);
	setTitleText(getString(R.string.str_title_my_car_logo));
	initViews();

	selectedIndex = AppSettings.getInstance().getCarIconIndex();
	// The stored index must be 0 to 9, the keys put by initViews; a value outside that range makes
	// get return null here.
	showSelectedIcon(iconsByIndex.get(AppSettings.getInstance().getCarIconIndex()).getId());
    }

    /** 绑定视图 */
    private void initViews() {

	confirmButton = (ImageButton) findViewById(R.id.confirmButton);
	confirmButton.setOnClickListener(this);

	rowLayout0 = (RelativeLayout) findViewById(R.id.rowLayout0);
	optionIcon0 = (ImageView) findViewById(R.id.optionIcon0);

	rowLayout1 = (RelativeLayout) findViewById(R.id.rowLayout1);
	optionIcon1 = (ImageView) findViewById(R.id.optionIcon1);

	rowLayout2 = (RelativeLayout) findViewById(R.id.rowLayout2);
	optionIcon2 = (ImageView) findViewById(R.id.optionIcon2);

	rowLayout3 = (RelativeLayout) findViewById(R.id.rowLayout3);
	optionIcon3 = (ImageView) findViewById(R.id.optionIcon3);

	rowLayout4 = (RelativeLayout) findViewById(R.id.rowLayout4);
	optionIcon4 = (ImageView) findViewById(R.id.optionIcon4);

	rowLayout5 = (RelativeLayout) findViewById(R.id.rowLayout5);
	optionIcon5 = (ImageView) findViewById(R.id.optionIcon5);

	rowLayout6 = (RelativeLayout) findViewById(R.id.rowLayout6);
	optionIcon6 = (ImageView) findViewById(R.id.optionIcon6);

	rowLayout7 = (RelativeLayout) findViewById(R.id.rowLayout7);
	optionIcon7 = (ImageView) findViewById(R.id.optionIcon7);

	rowLayout8 = (RelativeLayout) findViewById(R.id.rowLayout8);
	optionIcon8 = (ImageView) findViewById(R.id.optionIcon8);

	rowLayout9 = (RelativeLayout) findViewById(R.id.rowLayout9);
	optionIcon9 = (ImageView) findViewById(R.id.optionIcon9);

	// Listeners are attached only after every row is found, and each row's id selects a case in
	// onClick.
	rowLayout0.setOnClickListener(this);
	rowLayout1.setOnClickListener(this);
	rowLayout2.setOnClickListener(this);
	rowLayout3.setOnClickListener(this);
	rowLayout4.setOnClickListener(this);
	rowLayout5.setOnClickListener(this);
	rowLayout6.setOnClickListener(this);
	rowLayout7.setOnClickListener(this);
	rowLayout8.setOnClickListener(this);
	rowLayout9.setOnClickListener(this);

	// Key N holds optionIconN; showSelectedIcon loops over keys 0 to size minus 1, so keys must
	// stay contiguous from 0.
	iconsByIndex.put(0, optionIcon0);
	iconsByIndex.put(1, optionIcon1);
	iconsByIndex.put(2, optionIcon2);
	iconsByIndex.put(3, optionIcon3);
	iconsByIndex.put(4, optionIcon4);
	iconsByIndex.put(5, optionIcon5);
	iconsByIndex.put(6, optionIcon6);
	iconsByIndex.put(7, optionIcon7);
	iconsByIndex.put(8, optionIcon8);
	iconsByIndex.put(9, optionIcon9);
    }

    /**
     * 显示选中图标
     */
    private void showSelectedIcon(int viewId) {
	// Compares each icon's view id with the target and shows only the match; for example,
	// optionIcon4 leaves icons 0 to 3 and 5 to 9 invisible. A target that matches no icon hides
	// all ten.
	for (int index = 0; index < iconsByIndex.size(); index++) {
	    if (iconsByIndex.get(index).getId() == viewId) {
		iconsByIndex.get(index).setVisibility(View.VISIBLE);
	    } else {
		iconsByIndex.get(index).setVisibility(View.INVISIBLE);
	    }
	}
    }

    @Override
    public void onClick(View v) {
	// Row and confirm taps all arrive here because initViews registers this activity for each of
	// them.
	int viewId = v.getId();
	switch (viewId) {

	case R.id.rowLayout0:
	    showSelectedIcon(R.id.optionIcon0);
	    // Row N sets selectedIndex to N; nothing is stored until confirm, back or destroy.
	    selectedIndex = 0;
	    PageTracker.onEvent(this, R.string.event_my_car_icon0);
	    break;
	case R.id.rowLayout1:
	    showSelectedIcon(R.id.optionIcon1);
	    selectedIndex = 1;
	    PageTracker.onEvent(this, R.string.event_my_car_icon1);
	    break;
	case R.id.rowLayout2:
	    showSelectedIcon(R.id.optionIcon2);
	    selectedIndex = 2;
	    PageTracker.onEvent(this, R.string.event_my_car_icon2);
	    break;
	case R.id.rowLayout3:

	    showSelectedIcon(R.id.optionIcon3);
	    selectedIndex = 3;
	    PageTracker.onEvent(this, R.string.event_my_car_icon3);
	    break;
	case R.id.rowLayout4:

	    showSelectedIcon(R.id.optionIcon4);
	    selectedIndex = 4;
	    PageTracker.onEvent(this, R.string.event_my_car_icon4);
	    break;
	case R.id.rowLayout5:

	    showSelectedIcon(R.id.optionIcon5);
	    selectedIndex = 5;
	    PageTracker.onEvent(this, R.string.event_my_car_icon5);
	    break;
	case R.id.rowLayout6:

	    showSelectedIcon(R.id.optionIcon6);
	    selectedIndex = 6;
	    PageTracker.onEvent(this, R.string.event_my_car_icon6);
	    break;
	case R.id.rowLayout7:

	    showSelectedIcon(R.id.optionIcon7);
	    selectedIndex = 7;
	    PageTracker.onEvent(this, R.string.event_my_car_icon7);
	    break;
	case R.id.rowLayout8:

	    showSelectedIcon(R.id.optionIcon8);
	    selectedIndex = 8;
	    PageTracker.onEvent(this, R.string.event_my_car_icon8);
	    break;
	case R.id.rowLayout9:

	    showSelectedIcon(R.id.optionIcon9);
	    selectedIndex = 9;
	    PageTracker.onEvent(this, R.string.event_my_car_icon9);
	    break;
	case R.id.confirmButton:
	    // Stores only the index; the drawable in MapConfig is updated in onBackPressed and
	    // onDestroy.
	    AppSettings.getInstance().setCarIconIndex(selectedIndex);
	    closePage();
	    break;

	default:
	    break;
	}
	// Base click handling runs after every case, confirm included.
	super.onClick(v);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Reported together with onPagePause so the tracker sees the start and end of each visit.
	PageTracker.onPageResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	PageTracker.onPagePause(this);
    }

    @Override
    public void onBackPressed() {
	// selectedIndex indexes carIconResIds directly, so it must stay within 0 to 9; for example,
	// index 3 publishes R.drawable.logo3.
	MapConfig.carIconResId = carIconResIds[selectedIndex];
	AppSettings.getInstance().setCarIconIndex(selectedIndex);
	super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
	// Repeats the back-press work so the choice is kept and published however the page ends.
	MapConfig.carIconResId = carIconResIds[selectedIndex];
	AppSettings.getInstance().setCarIconIndex(selectedIndex);
	super.onDestroy();
    }

}
