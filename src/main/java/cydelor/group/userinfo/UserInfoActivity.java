/*
 * Lets the user view and edit profile fields (nickname, gender, birth year, favourite car and
 * followed topics) and submit them in one request. On creation it asks the server for the user's
 * profile and fills the screen and the fields nickName, gender, birth, carId, lovaCar, topic_ids
 * and topic_contents from the reply. Edits from child screens, the year wheel and random-nickname
 * requests update those same fields, and modifyUserInfo sends them all. Every request answers
 * through onSuccess, which tells the replies apart by class. isModify records whether the user
 * changed anything and is saved as a preference on submit.
 */
package cydelor.group.userinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.ModifyMyNickNameActivity;
import cydelor.group.MyGenderActivity;
import cydelor.group.R;
import cydelor.group.utils.Contant;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.NumericWheelAdapter;
import cydelor.group.view.OnWheelScrollListener;
import cydelor.group.view.WheelView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.RandomNickName;
import com.velnovex.net.protocal.model.user.RandomUserInfo;
import com.velnovex.net.protocal.model.user.SetExtensionInfo;
import com.velnovex.net.protocal.model.user.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class UserInfoActivity extends CTBActivity implements View.OnClickListener, RespListener {
	// 我的昵称
	private View rl_my_nickname;
	private TextView tv_my_nickname;
	private ImageView iv_random_name;
	// 我的性别
	private View rl_my_gender;
	private TextView tv_my_gender;
	// 我的年龄
	private View rl_my_age;
	private TextView tv_my_age;
	private WheelView wheelview_year;
	private TextView tv_mylove_car;
	private View rl_mylove_car;
	// 我关注的话题容器
	private View rl_my_attentionTops;
	private View layout_topicContent;
	private View topic_line1;
	private View topic_line2;
	private TextView tv_my_attentiontop1;
	private TextView tv_my_attentiontop2;
	private TextView tv_my_attentiontop3;
	private TextView tv_my_attentiontop4;
	private Button btn_set_ok;

	/**
	 * Set by user edits; stored under tip_perfect_data when the form is submitted.
	 */
	private boolean isModify;
	private int gender;
	private String nickName;
	/**
	 * Birth year as a string; a trailing 年 is stripped before it is sent.
	 */
	private String birth;
	private String carId;
	private String lovaCar;
	/**
	 * Comma-joined topic ids and contents kept in the same order, so the n-th id belongs to the
	 * n-th content.
	 */
	private String topic_ids;
	private String topic_contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		setUpView();
	}

	/**
	 * 初始化控件
	 */
	private void setUpView() {
		setTitleBar();
		rl_my_nickname = findViewById(R.id.rl_my_nickname);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		iv_random_name = (ImageView) findViewById(R.id.iv_random_name);
		rl_my_gender = findViewById(R.id.rl_my_gender);
		tv_my_gender = (TextView) findViewById(R.id.tv_my_gender);
		rl_my_age = findViewById(R.id.rl_my_age);
		tv_my_age = (TextView) findViewById(R.id.tv_my_age);
		rl_mylove_car = findViewById(R.id.rl_mylove_car);
		tv_mylove_car = (TextView) findViewById(R.id.tv_mylove_car);
		rl_my_attentionTops = findViewById(R.id.rl_my_attentionTops);
		layout_topicContent = findViewById(R.id.layout_topicContent);
		topic_line1 = findViewById(R.id.topic_line1);
		topic_line2 = findViewById(R.id.topic_line2);
		tv_my_attentiontop1 = (TextView) findViewById(R.id.tv_my_attentiontop1);
		tv_my_attentiontop2 = (TextView) findViewById(R.id.tv_my_attentiontop2);
		tv_my_attentiontop3 = (TextView) findViewById(R.id.tv_my_attentiontop3);
		tv_my_attentiontop4 = (TextView) findViewById(R.id.tv_my_attentiontop4);
		btn_set_ok = (Button) findViewById(R.id.btn_set_ok);

		// init data
		Calendar calendar = Calendar.getInstance();
		// Current year; the wheel spans from 80 to 18 years before it.
		int mminYear = calendar.get(Calendar.YEAR);

		wheelview_year = (WheelView) findViewById(R.id.wheelview_year);
		wheelview_year.setCenterDrawable(new ColorDrawable(Color.parseColor("#e6ffffff")));
		wheelview_year.setLabelText(Color.BLACK, Utils.dip2px(this, 18));
		wheelview_year.setValueText(Color.BLACK, Utils.dip2px(this, 24));
		wheelview_year.setItemsText(Color.parseColor("#e6ffffff"), Utils.dip2px(this, 24));
		wheelview_year.setDrawValueOffset(Utils.dip2px(this, 30));

		wheelview_year.setLabel("年");
		// In a year Y the wheel offers Y-80 up to Y-18, so index 0 is the earliest year.
		wheelAdapter = new NumericWheelAdapter(mminYear - 80, mminYear - 18);
		wheelview_year.setAdapter(wheelAdapter);
		int age = 0;
		if (TextUtils.isEmpty(getCurrentUser().age)) {
			age = 25;
		}else{
			age = Integer.parseInt(getCurrentUser().age);
		}
		// Index 80 - age maps an age to its birth year: item i is (Y-80)+i, so age 25 gives index
		// 55, year Y-25. The default of 25 applies when the stored age is empty; non-numeric text
		// makes parseInt throw.
		wheelview_year.setCurrentItem(80 - age);
		wheelview_year.addScrollingListener(scrolledListener);

		iv_random_name.setOnClickListener(this);
		rl_my_age.setOnClickListener(this);
		rl_my_attentionTops.setOnClickListener(this);
		rl_my_gender.setOnClickListener(this);
		rl_my_nickname.setOnClickListener(this);
		rl_mylove_car.setOnClickListener(this);
		btn_set_ok.setOnClickListener(this);
		// Fetches the server copy of the profile; the reply arrives in onSuccess as
		// RandomUserInfo.
		loadData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//设置汽车类型
		if (!TextUtils.isEmpty(getCurrentUser().car_category_name)) {
			 carId = getCurrentUser().car_category_id;
			 lovaCar = getCurrentUser().car_category_name;
			tv_mylove_car.setText(getCurrentUser().car_category_name);
		}else{
			 carId = "";
			 lovaCar = "";
			tv_mylove_car.setText(getCurrentUser().car_category_name);
		}
		
		//设置话题
		if (!TextUtils.isEmpty(getCurrentUser().topic_contents)) {
			topic_ids = getCurrentUser().topic_ids;
			topic_contents = getCurrentUser().topic_contents;
			// Splitting on commas mirrors the comma join done in onSuccess.
			String[] topicArray = topic_contents.split(",");
			setTopicData(Arrays.asList(topicArray));
		}else{
			topic_ids = "";
			topic_contents = "";
			setTopicData(null);
		}
	}

	private void loadData() {
		RandomUserInfo info = new RandomUserInfo(getCurrentUser().uid);
		NetManager.getInstance().requestByTask(info, this);
	}

	private void setTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_left.setVisibility(View.GONE);
		text_title.setText(R.string.str_userinfo_title);
	}

	/**
	 * When a scroll ends, the chosen year plus the wheel label is shown and the profile is marked
	 * modified, even if the same year is picked again; birth itself is only updated when the wheel
	 * is closed in onClick.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			isModify = true;
			tv_my_age.setText(wheelAdapter.getItem(wheel.getCurrentItem()) + wheelview_year.getLabel());
		}
	};

	/**
	 * Assigned in setUpView before the scroll listener is registered, since the listener reads it.
	 */
	private NumericWheelAdapter wheelAdapter;

	@Override
	public void onClick(View v) {
		// The first switch closes an open year wheel: any tap other than the title-bar buttons
		// while the wheel is visible only hides it and reads the selected year, and the second
		// switch is skipped. So with the wheel open, tapping the gender row closes the wheel
		// without opening the gender screen.
		switch (v.getId()) {
		case R.id.imagebutton_left:
		case R.id.imagebutton_right:
			break;

		default:
			if (wheelview_year.getVisibility() == View.VISIBLE) {
				wheelview_year.setVisibility(View.GONE);
				// birth takes the wheel value here even when it does not count as a change, so a
				// later submit sends it.
				birth = wheelAdapter.getItem(wheelview_year.getCurrentItem());
				// 只有选了年份且与当前生日不同时才算修改
				if (!TextUtils.isEmpty(birth) && !birth.equals(getCurrentUser().birthday)) {
					isModify = true;
					tv_my_age.setText(birth + wheelview_year.getLabel());
				}
				return;
			}
			break;
		}

		switch (v.getId()) {

		case R.id.rl_my_age:
			// Opens the wheel; the next click handled here closes it through the first switch.
			wheelview_year.setVisibility(View.VISIBLE);
			break;
		// 我的性别
		case R.id.rl_my_gender:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_Gender);
			Intent intent = new Intent(this, MyGenderActivity.class);
			// The stored gender goes as an int extra; the reply with code 101 is read in
			// onActivityResult.
			intent.putExtra("gender", (int) getCurrentUser().gender);
			startActivityForResult(intent, 101);
			break;
		// 我的昵称
		case R.id.rl_my_nickname:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_nickname_Input);
			Intent nickNameIntent = new Intent(this, ModifyMyNickNameActivity.class);
			// The name currently on screen is passed for editing; the reply uses request code 100.
			nickNameIntent.putExtra("nick_name", tv_my_nickname.getText().toString());
			startActivityForResult(nickNameIntent, 100);
			break;
		// 随机昵称
		case R.id.iv_random_name:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_nickname_Random);
			// The random name is based on the stored gender, not on a gender picked here and not
			// yet submitted.
			RandomNickName nickName = new RandomNickName(getCurrentUser().gender);
			NetManager.getInstance().requestByTask(nickName, this);
			break;
		// 我关注话题
		case R.id.rl_my_attentionTops:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_Topic);
			Intent topicIntent = new Intent(this, AttentionTopicActivity.class);
			// The comma-joined lists are passed as they stand; onActivityResult here reads no
			// result for this code, so the topic fields change only through onResume or the server
			// reply.
			topicIntent.putExtra("topic_contents", topic_contents);
			topicIntent.putExtra("topic_ids", topic_ids);
			startActivityForResult(topicIntent, Contant.REQUEST_CODE_TOPIC);
			break;
		// 我的爱车
		case R.id.rl_mylove_car:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_Mycar);
			Intent loveCar = new Intent(this, MyLoveCarActivity.class);
			startActivity(loveCar);
			break;
		case R.id.btn_set_ok:
			UMengClickAgent.onEvent(this, R.string.umeng_key_Regnotes_Complete);
			modifyUserInfo();
			break;
		default:
			break;
		}
	}

	private void modifyUserInfo() {

		// Strips the year suffix if present, e.g. 1990年 is sent as 1990.
		if (birth != null && birth.contains("年")) {
			birth = birth.replace("年", "");
		}
		
		// The flag is saved before the request is sent, so it is stored whatever the request's
		// outcome.
		SettingPreferences.setSettingValue(this, "tip_perfect_data", isModify);
		
		// gender is sent as its decimal string, e.g. 1 becomes "1".
		SetExtensionInfo setExtensionInfo = new SetExtensionInfo(nickName, gender + "", birth, carId, lovaCar,"1", topic_ids, topic_contents, null, null,"","");
		NetManager.getInstance().requestByTask(setExtensionInfo, this);

	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onSuccess(BaseData data) {
		// Server profile reply: fills the local fields so a submit without edits sends the same
		// values back, and writes car and topics into the current user.
		if (data instanceof RandomUserInfo) {
			RandomUserInfo info = (RandomUserInfo) data;
			gender = info.gender;
			nickName = info.nick_name;
			birth = info.birthday;
			
			carId = info.car_category_id;
			lovaCar =info.car_category_name;
			getCurrentUser().car_category_id = carId; 
			getCurrentUser().car_category_name = lovaCar; 
			
			if (info.topic != null) {
				
				List<String> topicList = new ArrayList<String>();
				StringBuilder contenBuilder = new StringBuilder();
				StringBuilder idBuilder = new StringBuilder();
				// Builds both strings in the same order, e.g. topics (3,"A") and (7,"B") give ids
				// "3,7" and contents "A,B".
				for (Topic topic : info.topic) {
					topicList.add(topic.content);
					contenBuilder.append(topic.content).append(",");
					idBuilder.append(topic.id).append(",");
				}
				
				// 去掉末尾的逗号
				topic_ids = idBuilder.length() > 0 ? idBuilder.substring(0, idBuilder.length() - 1) : "";
				topic_contents = contenBuilder.length() > 0 ? contenBuilder.substring(0, contenBuilder.length() - 1) : "";
				getCurrentUser().topic_ids = topic_ids;
				getCurrentUser().topic_contents = topic_contents;
				setTopicData(topicList);
			}
			// The age row shows the birthday value with the wheel's year label appended, not an
			// age.
			tv_my_age.setText(info.birthday + wheelview_year.getLabel());
			tv_my_gender.setText(getGenderByCode(getResources(), info.gender));
			tv_my_nickname.setText(info.nick_name);
			tv_mylove_car.setText(info.car_category_name);
		} else if (data instanceof RandomNickName) {
			RandomNickName randomName = (RandomNickName) data;
			nickName = randomName.nick_name;
			tv_my_nickname.setText(nickName);
		} else if (data instanceof SetExtensionInfo) {
			// Submit reply: copies the returned values into the current user; car and topic fields
			// are copied only when the reply carries non-empty values, so empty ones keep what was
			// stored.
			SetExtensionInfo  setExtension= (SetExtensionInfo)data;
		
			
			requestCurrentUserInfo(setExtension.user_id,null);
			
			CurrentUserData userData = getCurrentUser();
			userData.nick_name = setExtension.nick_name;
			userData.nick_name_status = setExtension.nick_name_status;
			userData.birthday = setExtension.birthday;
			userData.age = setExtension.age;
			// An empty gender becomes 0, which getGenderByCode shows as female; non-numeric text
			// makes parseShort throw.
			userData.gender = TextUtils.isEmpty(setExtension.gender)?0:Short.parseShort(setExtension.gender);
			
			if (!TextUtils.isEmpty(setExtension.car_category_id)) {
				userData.car_category_id = setExtension.car_category_id;
			}
			
			if (!TextUtils.isEmpty(setExtension.car_category_name)) {
				userData.car_category_name = setExtension.car_category_name;
			}
			
			if (!TextUtils.isEmpty(setExtension.topic_ids)) {
				userData.topic_ids = setExtension.topic_ids;
			}

			if (!TextUtils.isEmpty(setExtension.topic_contents)) {
				userData.topic_contents = setExtension.topic_contents;
			}
			
			TitleBarUtils.rightEnent(this);
		}
	}

	@Override
	public void onNetError(BaseData data) {
		ToastUtil.showToast(this, R.string.request_net_err, 3000);
	}

	@Override
	public boolean onFailed(BaseData data) {
		ToastUtil.showToast(this, data.getMessage(), 3000);
		return false;
	}

	/**
	 * 设置话题
	 * 
	 * @param topicList
	 */
	private void setTopicData(List<String> topicList) {
		// Null or empty hides the container while keeping its space, and removes both divider
		// lines.
		if (topicList == null || topicList.size() == 0) {
			layout_topicContent.setVisibility(View.INVISIBLE);
			topic_line1.setVisibility(View.GONE);
			topic_line2.setVisibility(View.GONE);
			return;
		}

		layout_topicContent.setVisibility(View.VISIBLE);
		topic_line1.setVisibility(View.VISIBLE);
		topic_line2.setVisibility(View.VISIBLE);
		
		// All four labels are made visible first so labels hidden by an earlier call come back;
		// the switch then hides the unused ones.
		tv_my_attentiontop1.setVisibility(View.VISIBLE);
		tv_my_attentiontop2.setVisibility(View.VISIBLE);
		tv_my_attentiontop3.setVisibility(View.VISIBLE);
		tv_my_attentiontop4.setVisibility(View.VISIBLE);
		
		// Only sizes 1 to 4 have a case; with more topics no case matches, so all four labels stay
		// visible with whatever text they had.
		switch (topicList.size()) {
		case 1:
			tv_my_attentiontop1.setVisibility(View.VISIBLE);
			tv_my_attentiontop1.setText(topicList.get(0));
			tv_my_attentiontop2.setVisibility(View.GONE);
			tv_my_attentiontop3.setVisibility(View.GONE);
			tv_my_attentiontop4.setVisibility(View.GONE);
			// With a single topic the second divider line is removed along with the three unused
			// labels.
			topic_line2.setVisibility(View.GONE);
			
			break;
		case 2:
			tv_my_attentiontop1.setText(topicList.get(0));
			tv_my_attentiontop2.setText(topicList.get(1));
			tv_my_attentiontop3.setVisibility(View.GONE);
			tv_my_attentiontop4.setVisibility(View.GONE);
			topic_line2.setVisibility(View.GONE);
			break;
		case 3:
			tv_my_attentiontop1.setText(topicList.get(0));
			tv_my_attentiontop2.setText(topicList.get(1));
			tv_my_attentiontop3.setText(topicList.get(2));
			// INVISIBLE rather than GONE, so the fourth slot keeps its space in the layout.
			tv_my_attentiontop4.setVisibility(View.INVISIBLE);
			break;

		case 4:
			tv_my_attentiontop1.setText(topicList.get(0));
			tv_my_attentiontop2.setText(topicList.get(1));
			tv_my_attentiontop3.setText(topicList.get(2));
			tv_my_attentiontop4.setText(topicList.get(3));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, leaving the fields unchanged.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 101) {
			isModify = true;
			gender = data.getIntExtra("gender", 0);
			tv_my_gender.setText(getGenderByCode(getResources(), gender));
		} else if (requestCode == 100) {
			nickName = data.getStringExtra("nick_name");
			isModify = true;
			// nickName is replaced and the change flag set even for an empty value, but the label
			// keeps its old text in that case.
			if (!TextUtils.isEmpty(nickName))
				tv_my_nickname.setText(nickName);
		}
	}

	/**
	 * Maps 1 to the male string; 0 and every other code give the female string.
	 */
	public static String getGenderByCode(Resources res, int gender) {
		String sex;
		switch (gender) {
		case 0:
			sex = res.getString(R.string.tv_female);
			break;
		case 1:
			sex = res.getString(R.string.tv_male);
			break;
		default:
			sex = res.getString(R.string.tv_female);
			break;
		}
		return sex;
	}

}
