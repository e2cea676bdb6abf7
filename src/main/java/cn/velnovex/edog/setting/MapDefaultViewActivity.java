/*
 * Lets the user pick one of two default map views, shows a check icon on the chosen row, and turns
 * the choice into a shared map offset in MapConfig. The choice starts from
 * AppSettings.getMapViewMode in onCreate and changes in selectedIndex as rows are tapped. It is
 * saved back and applied when the page is left by back or destroyed; confirm applies the offset
 * and closes the page.
 */
package cn.velnovex.edog.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.utils.AppSettings;

import java.util.HashMap;

/**
 * 地图默认视图
 */

public class MapDefaultViewActivity extends BaseActivity {

	/** 选中图标的索引 */
	private int selectedIndex;

	/** 两栏选项 */
	private RelativeLayout optionLayout0, optionLayout1;

	private ImageView optionIcon0;

	private ImageView optionIcon1;

	/** 选中图标 */
	private HashMap<Integer, ImageView> iconsByIndex = new HashMap<Integer, ImageView>();

	/** 确定 */
	private ImageButton confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_map_default_view);

		setTitleRes(R.string.str_title_set_map_view);
		initViews();

		selectedIndex = AppSettings.getInstance().getMapViewMode();

		// The stored mode must be 0 or 1, the only keys in iconsByIndex; any other value makes get
		// return null before getId.
		showSelected(iconsByIndex.get(AppSettings.getInstance().getMapViewMode()).getId());
	}

	/** 绑定视图 */
	private void initViews() {
		optionLayout0 = (RelativeLayout) findViewById(R.id.mapViewRow0);
		optionLayout0.setOnClickListener(this);

		optionLayout1 = (RelativeLayout) findViewById(R.id.mapViewRow1);
		optionLayout1.setOnClickListener(this);

		optionIcon0 = (ImageView) findViewById(R.id.mapViewIcon0);
		optionIcon1 = (ImageView) findViewById(R.id.mapViewIcon1);

		confirmButton = (ImageButton) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);

		iconsByIndex.put(0, optionIcon0);
		iconsByIndex.put(1, optionIcon1);

	}

	/**
	 * 显示被选中的
	 */
	private void showSelected(int viewId) {
		// Walks keys 0 to size minus 1, so keys must stay contiguous from 0. For example, viewId
		// mapViewIcon1 hides icon 0 and shows icon 1.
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
		int viewId = v.getId();
		switch (viewId) {
		case R.id.mapViewRow0:
			showSelected(R.id.mapViewIcon0);
			// Only the in-memory choice changes here; storage is updated in onBackPressed or
			// onDestroy.
			selectedIndex = 0;

			break;

		case R.id.mapViewRow1:
			showSelected(R.id.mapViewIcon1);
			selectedIndex = 1;
			break;

		case R.id.confirmButton:
			applyMapOffset(selectedIndex);
			closePage();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	public void onBackPressed() {
		AppSettings.getInstance().setMapViewMode(selectedIndex);
		applyMapOffset(selectedIndex);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		AppSettings.getInstance().setMapViewMode(selectedIndex);
		applyMapOffset(selectedIndex);
		super.onDestroy();
	}

	/**
	 * 应用地图设置
	 */
	private void applyMapOffset(int which) {
		// Any value other than 0 gives -30; for example, which 1 sets mapViewOffset to -30.
		if (which == 0) {
			MapConfig.mapViewOffset = 0;
		} else {
			MapConfig.mapViewOffset = -30;
		}
	}
}
