/*
 * Lets the user edit the alias of a favorite place passed in the intent, and shows its name,
 * address and distance from the current position. init reads the extras before it wires the title
 * bar and fills the views, so favoriteTable is set before findView reads it. The confirm button
 * writes the edited alias into that same favorite object and passes it to SearchAPI.addFavorite.
 * after_operate then decides whether to go back to the favorites list or just close this screen.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;

import com.norveren.app.search.api.SearchAPI;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.favorite.FavoriteTable;

public class SearchFavoriteAddAliasActivity extends CTBActivity implements
		View.OnClickListener {

	private TextView text_title;
	private ImageButton imagebutton_left;// 后退按钮
	private ImageButton imagebutton_right;// 右边二级页面菜单

	private EditText et_alias;
	private TextView tv_name;
	private TextView tv_distance;
	private TextView tv_address;

	private FavoriteTable favoriteTable; // 当前的favorite对象
	/**
	 * Read with a default of 0, so an intent without "after_operate" behaves as
	 * SAVE_AFTER_OPERATE_FAVORITE_LIST.
	 */
	private int after_operate; // 保存后的操作
	public static final int SAVE_AFTER_OPERATE_FAVORITE_LIST = 0; // 保存后跳转地点列表
	public static final int SAVE_AFTER_OPERATE_FINISH = 1; // 保存后关闭当前界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_favorite_add_alias);

		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		Intent intent = getIntent();
		favoriteTable = (FavoriteTable) intent.getSerializableExtra("favorite");
		after_operate = intent.getIntExtra("after_operate", 0);
		// finish() only asks for the activity to close and does not return from init, so
		// initTitleBar and findView still run, which is why findView checks favoriteTable for
		// null.
		if (favoriteTable == null) {
			finish();
		}

		initTitleBar();

		findView();
	}

	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		Button rigthText = (Button) findViewById(R.id.imagebutton_right_text);
		// The right image button is hidden and a text button labelled confirm takes its place; its
		// id, imagebutton_right_text, is the one onClick matches.
		imagebutton_right.setVisibility(View.GONE);
		rigthText.setVisibility(View.VISIBLE);
		rigthText.setText(R.string.bt_confirm);
		rigthText.setTextColor(Color.parseColor("#5a5a5a"));
		rigthText.setOnClickListener(this);
		text_title.setText(getString(cydelor.group.R.string.activity_title_search_favorite_add_alias));
	}

	private void findView() {
		et_alias = (EditText) findViewById(R.id.et_add_alias);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_address = (TextView) findViewById(R.id.tv_address);

		// A non-empty alias takes precedence for the prefilled text. The name is shown only when
		// the alias is null or empty.
		if (favoriteTable != null) {
			if (favoriteTable.getAlias() != null
					&& !"".equals(favoriteTable.getAlias())) {
				et_alias.setText(favoriteTable.getAlias());
			} else if (favoriteTable.getName() != null
					&& !"".equals(favoriteTable.getName())) {
				et_alias.setText(favoriteTable.getName());
			}

			tv_name.setText(favoriteTable.getName());
			tv_address.setText(favoriteTable.getAddress());
			CurrentUserData currentUserData = getCurrentUser();
			// 计算距离
			if (currentUserData.currentLat != 0
					&& currentUserData.currentLng != 0) {
				int distance = MapUtils.distance(
						currentUserData.getCurrentLocation(),
						favoriteTable.getLocation());
				String strDistance = MapUtils.getFormatByDistance(distance);
				tv_distance.setText(strDistance);
			} else {
				tv_distance.setText(MapUtils.getFormatByDistance(0));
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left: // 后退按钮
			finish();
			break;
		case R.id.imagebutton_right_text: // 确定按钮
			String alias = et_alias.getText().toString();
			if (alias == null) {
				alias = "";
			}
			// The alias may be an empty string if the field was cleared; it is stored as is.
			favoriteTable.setAlias(alias);
			SearchAPI.getInstance(getApplicationContext()).addFavorite(
					favoriteTable);
			// Only values 0 and 1 close the screen, so any other after_operate value saves and
			// stays here. FLAG_ACTIVITY_CLEAR_TOP brings an existing SearchFavoriteActivity
			// forward and clears the activities above it.
			if (after_operate == SAVE_AFTER_OPERATE_FAVORITE_LIST) {
				Intent intent = new Intent(SearchFavoriteAddAliasActivity.this,
						SearchFavoriteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (after_operate == SAVE_AFTER_OPERATE_FINISH) {
				finish();
			}
			break;
		}
	}

}
