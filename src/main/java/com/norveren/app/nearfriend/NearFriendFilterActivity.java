/*
 * Lets the user pick a car model and a gender and returns them to the caller. The car model comes
 * from a child screen started with request 6001, whose result 5555 fills carId and the label. The
 * gender comes from an in-layout panel that the gender row reveals and any of its four buttons
 * hides again. Confirm packs the chosen values into an Intent with result 5555 and finishes; the
 * back button returns RESULT_CANCELED.
 */
package com.norveren.app.nearfriend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.userinfo.SelectCarModelActivity;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class NearFriendFilterActivity extends CTBActivity implements
		View.OnClickListener {
	private View layout_carmodel_filter;
	private TextView tv_carmodel_filter;
	private View layout_gender_filter;
	private TextView tv_gender_filter;
	private Button btn_filter_ok;

	/**
	 * Null until a car model is returned. The confirm step treats null as not chosen, which
	 * differs from "".
	 */
	private String carId;
	private String carFirstName;
	private String carSecondName;
	/**
	 * "" means all, "1" male and "0" female, as set in hideSelectGenderView. It is null if the
	 * user never picked.
	 */
	private String gender;

	// gender dialog
	private View layout_select_gender;
	private View btn_select_all;
	private View btn_select_male;
	private View btn_select_female;
	private View btn_select_canle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carfriend_filter);
		setUpView();
	}

	private void setUpView() {
		setTitleBar();
		layout_carmodel_filter = findViewById(R.id.layout_carmodel_filter);
		tv_carmodel_filter = (TextView) findViewById(R.id.tv_carmodel_filter);
		layout_gender_filter = findViewById(R.id.layout_gender_filter);
		tv_gender_filter = (TextView) findViewById(R.id.tv_gender_filter);
		btn_filter_ok = (Button) findViewById(R.id.btn_filter_ok);
		layout_select_gender = findViewById(R.id.layout_select_gender);
		btn_select_all = findViewById(R.id.btn_select_all);
		btn_select_male = findViewById(R.id.btn_select_male);
		btn_select_female = findViewById(R.id.btn_select_female);
		btn_select_canle = findViewById(R.id.btn_select_canle);

		layout_carmodel_filter.setOnClickListener(this);
		layout_gender_filter.setOnClickListener(this);
		btn_filter_ok.setOnClickListener(this);
		btn_select_all.setOnClickListener(this);
		btn_select_male.setOnClickListener(this);
		btn_select_female.setOnClickListener(this);
		btn_select_canle.setOnClickListener(this);
	}

	private void setTitleBar() {
		ImageButton imagebutton_left = (ImageButton) this
				.findViewById(R.id.imagebutton_left);
		TextView text_title = (TextView) this.findViewById(R.id.text_title);
		ImageButton imagebutton_right = (ImageButton) this
				.findViewById(R.id.imagebutton_right);

		imagebutton_right.setVisibility(View.GONE);

		imagebutton_left.setOnClickListener(this);

		text_title.setText(R.string.tv_nearfriend_filter_title);

	}

	@Override
	public void onClick(View v) {
		int rId = v.getId();
		switch (rId) {
		case R.id.layout_carmodel_filter:
			// 选择车型
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriend_Screening_carNumber);
			Intent filterIntent = new Intent(this,
					SelectCarModelActivity.class);

			startActivityForResult(filterIntent, 6001);
			break;
		case R.id.layout_gender_filter:
			// 选择性别
			UMengClickAgent.onEvent(this,cydelor.group.R.string.umeng_key_carfriend_Screening_gender);
			// While the panel is open, the gender row gets a semi-transparent black background and
			// white text. hideSelectGenderView restores both.
			layout_select_gender.setVisibility(View.VISIBLE);
			layout_gender_filter.setBackgroundColor(Color.parseColor("#88000000"));
			tv_gender_filter.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.btn_filter_ok:
			// 确定
			if (gender==null&&carId==null) {
				//用户没有选择，重置筛选条件
				gender="";
				carId="";
			}
			// Only non-null values become extras, e.g. choosing only a gender sends just "gender".
			// Choosing nothing sends both as "".
			Intent data = new Intent();
			if (gender != null) {
				data.putExtra("gender", gender);
			}

			if (carId != null) {
				// The label may hold the first and second names joined by a space, so the extra
				// can carry both names.
				data.putExtra("car_first_name", tv_carmodel_filter.getText()
						.toString());
				data.putExtra("car_id", carId);
			}

			// Result code 5555 is the value the caller checks for.
			this.setResult(5555, data);
			finish();
			break;
		// 选择性别
		case R.id.btn_select_all:
		case R.id.btn_select_male:
		case R.id.btn_select_female:
		case R.id.btn_select_canle:
			hideSelectGenderView(rId);
			break;

		case R.id.imagebutton_left:
			setResult(RESULT_CANCELED);
			TitleBarUtils.leftEvent(this);
			break;

		}
	}

	private void hideSelectGenderView(int rId) {
		// -1 marks no change. Cancel leaves both at -1, so the text, icon and gender stay as they
		// were, but the panel is still hidden. "All" uses drawable 0 to clear the right-hand icon.
		int strRes = -1;
		int rightDraRes = -1;
		switch (rId) {
		case R.id.btn_select_all:
			gender = "";
			strRes = R.string.str_ncf_filter_select_all;
			rightDraRes = 0;
			break;
		case R.id.btn_select_male:
			gender = "1";
			strRes = R.string.tv_male;
			rightDraRes = R.drawable.icon_male;
			break;
		case R.id.btn_select_female:
			gender = "0";
			strRes = R.string.tv_female;
			rightDraRes = R.drawable.icon_female;
			break;
		}

		if (strRes != -1) {
			tv_gender_filter.setText(getString(strRes));
		}
		if (rightDraRes != -1) {
			tv_gender_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					rightDraRes, 0);
		}

		layout_select_gender.setVisibility(View.GONE);
		layout_gender_filter.setBackgroundResource(cydelor.group.R.drawable.white_item_color);
		tv_gender_filter.setTextColor(Color.parseColor("#777777"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result 5555 for request 6001 is handled. carId is overwritten even if the extra is
		// missing, which makes it null.
		if (data != null && resultCode == 5555
				&& requestCode == 6001) {
			carId = data.getStringExtra("car_id");
			carFirstName = data.getStringExtra("car_first_name");
			carSecondName = data.getStringExtra("car_second_name");
			// The label changes only when a first name came back, with the second name appended
			// after a space when present.
			if (carFirstName != null) {
				if (carSecondName != null) {
					tv_carmodel_filter.setText(carFirstName + " "
							+ carSecondName);
				} else {
					tv_carmodel_filter.setText(carFirstName);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
