/*
 * Lets the user choose a gender and car-model filter for the nearby-user list and hands it back to
 * the caller. setUpView prefills both from the filters saved on the current user. Tapping the
 * gender row opens an inline chooser closed by hideSelectGenderView, and tapping the car row
 * starts SelectCarModelActivity, whose result updates carId and the car label. The OK button
 * stores the filters back on the current user and finishes with RESULT_CODE and the extras gender,
 * car_id and car_first_name, which NearCarFriendFragment.onActivityResult reads; the back button
 * sets RESULT_CANCELED before TitleBarUtils.leftEvent.
 */
package cydelor.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.userinfo.SelectCarModelActivity;
import cydelor.group.utils.Contant;
import cydelor.group.utils.TitleBarUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

public class NearFriendFilterActivity extends CTBActivity implements
		View.OnClickListener {

	/**
	 * Selected gender code: empty string for all, "1" for male, "0" for female, or null when
	 * nothing was saved or chosen.
	 */
	private String gender;
	/**
	 * Selected car model id; null until one is saved or picked.
	 */
	private String carId;
	/**
	 * Name parts returned by the car picker, combined into the car label in onActivityResult.
	 */
	private String carFirstName;
	private String carSecondName;
	private View layout_carmodel_filter;// 选择车型筛选
	private TextView tv_carmodel_filter;
	private View layout_gender_filter;// 选择性别
	private TextView tv_gender_filter;
	private Button btn_filter_ok;// 确定按钮

	/**
	 * Inline gender chooser, made visible by a tap on the gender row and hidden again by any of
	 * its four buttons.
	 */
	private View layout_select_gender;// 选择性别的view;
	private View btn_select_all;// 选择全部
	private View btn_select_male;// 选择男
	private View btn_select_female;// 选择女
	private View btn_select_canle;// 取消选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carfriend_filter);
		setUpView();
	}

	/**
	 * 基本的view
	 */
	private void setUpView() {
		setTitleBar();
		layout_carmodel_filter = findViewById(R.id.layout_carmodel_filter);
		tv_carmodel_filter = (TextView) findViewById(R.id.tv_carmodel_filter);
		layout_gender_filter = findViewById(R.id.layout_gender_filter);
		tv_gender_filter = (TextView) findViewById(R.id.tv_gender_filter);
		// 加载默认车友搜索条件
		String sex = getCurrentUser().filterSex;
		int strRes = 0;
		int rightDraRes = 0;
		carId = getCurrentUser().filterCarId;
		String carName = getCurrentUser().filterCarName;
		tv_carmodel_filter.setText(carName);
		// A saved sex maps to label and icon: empty means all with no icon, "0" female, "1" male;
		// null also shows all but leaves gender null.
		if (sex != null) {
			gender = sex;
			if (sex.equals("")) {
				strRes = R.string.str_ncf_filter_select_all;
				rightDraRes = 0;
			} else if (sex.equals("0")) {
				strRes = R.string.tv_female;
				rightDraRes = R.drawable.icon_female;
			} else if (sex.equals("1")) {
				strRes = R.string.tv_male;
				rightDraRes = R.drawable.icon_male;
			}
		} else {
			strRes = R.string.str_ncf_filter_select_all;
			rightDraRes = 0;
		}
		tv_gender_filter.setText(getString(strRes));
		tv_gender_filter.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, rightDraRes, 0);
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

	/**
	 * 标题栏
	 */
	private void setTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left.setOnClickListener(this);
		text_title.setText(R.string.tv_nearfriend_filter_title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			// No data intent is set, so the fragment's onActivityResult ignores this exit.
			setResult(RESULT_CANCELED);// 结束（不传数据返回）
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.layout_carmodel_filter) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_carfriend_Screening_carNumber);
			Intent filterIntent = new Intent(this, SelectCarModelActivity.class);
			// The picked model comes back through onActivityResult under REQUEST_CODE_CAR.
			startActivityForResult(filterIntent, Contant.REQUEST_CODE_CAR);

		} else if (id == R.id.layout_gender_filter) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_carfriend_Screening_gender);
			layout_select_gender.setVisibility(View.VISIBLE);
			// Darkens the gender row while the chooser is open; hideSelectGenderView restores its
			// normal background and text color.
			layout_gender_filter.setBackgroundColor(Color.parseColor("#88000000"));
			tv_gender_filter.setTextColor(getResources().getColor(R.color.white));
		} else if (id == R.id.btn_select_canle || id == R.id.btn_select_all
				|| id == R.id.btn_select_male || id == R.id.btn_select_female) {
			hideSelectGenderView(id);

		} else if (id == R.id.btn_filter_ok) {

			// With nothing saved or chosen, both filters become empty strings so the result still
			// carries extras and the caller reloads with no filter.
			if (gender == null && carId == null) {
				gender = "";
				carId = "";
			}
			Intent intent = new Intent();
			if (gender != null) {
				intent.putExtra("gender", gender);
			}
			if (carId != null) {
				// car_first_name carries the whole displayed label, which may be the first and
				// second name parts joined by a space.
				intent.putExtra("car_first_name", tv_carmodel_filter.getText()
						.toString());
				intent.putExtra("car_id", carId);
			}
			// Saved on the current user so both this screen and the fragment start from these
			// filters next time.
			getCurrentUser().filterCarId = carId;
			getCurrentUser().filterCarName = tv_carmodel_filter.getText()
					.toString();
			// filterSex is stored as null when only a car was set; setUpView then shows all.
			getCurrentUser().filterSex = gender;
			setResult(Contant.RESULT_CODE, intent);
			finish();

		}

	}

	/**
	 * 隐藏性别选择的view,并改变按钮界面
	 */
	private void hideSelectGenderView(int id) {
		// -1 marks no change: the cancel button leaves gender, label and icon as they were and
		// only closes the chooser.
		int strRes = -1;
		int rightDraRes = -1;
		if (id == R.id.btn_select_all) {
			gender = "";
			strRes = R.string.str_ncf_filter_select_all;
			// A drawable id of 0 removes the right-hand icon.
			rightDraRes = 0;
		} else if (id == R.id.btn_select_male) {
			gender = "1";
			strRes = R.string.tv_male;
			rightDraRes = R.drawable.icon_male;
		} else if (id == R.id.btn_select_female) {
			gender = "0";
			strRes = R.string.tv_female;
			rightDraRes = R.drawable.icon_female;
		}
		if (strRes != -1) {
			tv_gender_filter.setText(getString(strRes));
		}
		if (rightDraRes != -1) {
			tv_gender_filter.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, rightDraRes, 0);
		}
		layout_select_gender.setVisibility(View.GONE);
		layout_gender_filter.setBackgroundResource(R.drawable.white_item_color);
		tv_gender_filter.setTextColor(Color.parseColor("#777777"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == Contant.RESULT_CODE) {
				if (requestCode == Contant.REQUEST_CODE_CAR) {

					// carId is replaced even when the extra is missing, while the label changes
					// only when car_first_name is present.
					carId = data.getStringExtra("car_id");
					carFirstName = data.getStringExtra("car_first_name");
					carSecondName = data.getStringExtra("car_second_name");
					// Both name parts are shown joined by a space, for example first part A and
					// second part B give "A B"; with no second part only the first is shown.
					if (carFirstName != null) {
						if (carSecondName != null) {
							tv_carmodel_filter.setText(carFirstName + " "
									+ carSecondName);
						} else {
							tv_carmodel_filter.setText(carFirstName);
						}
					}

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
