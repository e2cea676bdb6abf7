package cydelor.group;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.message.NoticeActivity;
import cydelor.group.pub.SurveyActivity;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.sharelogin.ShareAcountActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;
import cydelor.group.view.CustomProgressLayout;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetUserInfo;

import java.util.HashMap;

public class MyAutopiaActivity extends CTBActivity implements View.OnClickListener, RespListener {
	public final static int MYCAR_REQUESTCODE = 90;
	public final static int GETGOLD_REQUESTCODE = 120;
	public static int CAR_ITEM_NUM = 3;
	private RelativeLayout mRelativeMyZone, mRelativeMyfavorite, mRelativeMyinfo, mRelativeRanking, mRelativeMycar, relative_mytrack, mRelativeAccount, mRelativeTask, mRelativeNotice, mRelativeDynamic,
			mRelativeRecord, mRelativeAwardsRecord;
	private TextView mTextMiles, mTextLukuang, mTextHelper, text_usercar, text_username, text_userlevel, tv_experience, tv_gold, tv_vcoin;

	private LinearLayout layoutExperience;
	private ImageButton ib_left_back;
	private RoundImageView mImageUpic;
	private int exprience;
	private View layout_userinfo;
	private TextView text_login;
	private DialogUtils dialogUtils;
	public static boolean SET_PASSWORD_SUCCESS = false;

	// 未读系统消息
	private OrangeTextView tv_notice_num;
	// 未读动态
	private OrangeTextView tv_dynamic_num;
	public static HashMap<String, Long> bibiList = new HashMap<String, Long>();
	// 未完成任务数
	private OrangeTextView tv_mytask_num;
	// 自定义进度条控件
	private CustomProgressLayout customProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_autopia);
		customProgress = new CustomProgressLayout(this);
		getCarItemNum();
		findViews();
	}

	private void getCarItemNum() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

		double screenInches = Math.sqrt(x + y);
		Log.e("mytest", "screenInches-->" + screenInches);
		if (screenInches > 5.6) {
			CAR_ITEM_NUM = 4;
		}
	}

	private void findViews() {
		ib_left_back = (ImageButton) findViewById(R.id.ib_left_back);
		ib_left_back.setOnClickListener(this);
		mTextMiles = (TextView) findViewById(R.id.text_miles);
		mTextLukuang = (TextView) findViewById(R.id.text_lukuang);
		mTextHelper = (TextView) findViewById(R.id.text_helper);
		mImageUpic = (RoundImageView) findViewById(R.id.image_upic);
		mImageUpic.setOnClickListener(this);
		text_login = (TextView) findViewById(R.id.text_login);
		text_login.setOnClickListener(this);
		layout_userinfo = findViewById(R.id.layout_userinfo);
		text_usercar = (TextView) findViewById(R.id.text_usercar);
		text_username = (TextView) findViewById(R.id.text_username);
		text_userlevel = (TextView) findViewById(R.id.text_userlevel);

		tv_experience = (TextView) findViewById(R.id.tv_experience);
		tv_gold = (TextView) findViewById(R.id.tv_mygold);
		tv_vcoin = (TextView) findViewById(R.id.tv_vcoin);
		layoutExperience = (LinearLayout) findViewById(R.id.layout_experience);
		customProgress.setProgressBackgroundColor(Color.parseColor("#5bcc87"));
		customProgress.setArrowsVisibility(View.GONE);
		layoutExperience.addView(customProgress, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mRelativeMyinfo = (RelativeLayout) findViewById(R.id.relative_myinfo);
		mRelativeMyinfo.setOnClickListener(this);
		mRelativeAwardsRecord = (RelativeLayout) findViewById(R.id.relative_get_awards_record);
		mRelativeAwardsRecord.setOnClickListener(this);

		mRelativeMyfavorite = (RelativeLayout) findViewById(R.id.relative_myfavorite);
		mRelativeMyfavorite.setOnClickListener(this);
		mRelativeMyZone = (RelativeLayout) findViewById(R.id.relative_my_zone);
		mRelativeMyZone.setOnClickListener(this);
		mRelativeMycar = (RelativeLayout) findViewById(R.id.relative_mycar);
		mRelativeMycar.setOnClickListener(this);
		relative_mytrack = (RelativeLayout) findViewById(R.id.relative_mytrack);
		relative_mytrack.setOnClickListener(this);
		mRelativeRanking = (RelativeLayout) findViewById(R.id.relative_ranking);
		mRelativeRanking.setOnClickListener(this);
		// 绑定账号layout
		mRelativeAccount = (RelativeLayout) findViewById(R.id.relative_account);
		mRelativeAccount.setOnClickListener(this);
		mRelativeNotice = (RelativeLayout) findViewById(R.id.relative_notice);
		mRelativeNotice.setOnClickListener(this);

		mRelativeTask = (RelativeLayout) findViewById(R.id.relative_task);
		mRelativeTask.setOnClickListener(this);
		mRelativeDynamic = (RelativeLayout) findViewById(R.id.relative_dynamic);
		mRelativeDynamic.setOnClickListener(this);
		mRelativeRecord = (RelativeLayout) findViewById(R.id.relative_driving_record);
		mRelativeRecord.setOnClickListener(this);

		// 系统消息，动态的角标
		tv_notice_num = (OrangeTextView) findViewById(R.id.tv_notice_num);
		tv_dynamic_num = (OrangeTextView) findViewById(R.id.tv_dynamic_num);

		tv_mytask_num = (OrangeTextView) findViewById(R.id.tv_mytask_num);

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestCurrentUserInfo(getCurrentUser().uid, MyAutopiaActivity.this);
		// 密码设置成功
		if (SET_PASSWORD_SUCCESS) {
			SET_PASSWORD_SUCCESS = false;
			dialogUtils = new DialogUtils(MyAutopiaActivity.this, getString(R.string.new_passwd_success), getString(R.string.new_passwd_success_str), new DialogUtils.OnDialogSelectId() {
				@Override
				public void onClick(final int whichButton) {
					dialogUtils.dismiss();
				}
			}, 2);
			dialogUtils.show();
		}
		loadData();
		boolean showAutopia = getIntent().getBooleanExtra("show_autopia", false);
		if (showAutopia) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intentLogin = new Intent(MyAutopiaActivity.this, LoginActivity.class);
					intentLogin.putExtra("show_autopia", true);
					startActivity(intentLogin);
					finish();
				}
			}, 800);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		Intent intent;
		int id = v.getId();
		if (id == R.id.ib_left_back) {
			finish();
		} else if (id == R.id.image_upic) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Headportrait);
			if (isLogin()) {
				UMengClickAgent.onEvent(this, R.string.umeng_key_MY_jump_cust);
				Intent imageMyData = new Intent(MyAutopiaActivity.this, MyDataActivity.class);
				startActivity(imageMyData);
			} else {
				Intent intentLogin = new Intent().setClass(MyAutopiaActivity.this, LoginActivity.class);
				startActivity(intentLogin);
			}
		} else if (id == R.id.relative_myinfo) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_PersonalData);

			if (isLogin()) {
				UMengClickAgent.onEvent(this, R.string.umeng_key_MY_jump_cust);
				Intent imageMyData = new Intent(MyAutopiaActivity.this, MyDataActivity.class);
				startActivity(imageMyData);
			} else {
				Intent intentLogin = new Intent().setClass(MyAutopiaActivity.this, LoginActivity.class);
				startActivity(intentLogin);
			}
		} else if (id == R.id.relative_myfavorite) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Favorites);

			intent = new Intent();
			intent.setClassName(this, "com.norveren.app.search.SearchFavoriteActivity");
			startActivity(intent);
		} else if (id == R.id.relative_my_zone) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Camera);

			Intent myZone = new Intent(MyAutopiaActivity.this, MyZoneActivity.class);
			startActivity(myZone);
		} else if (id == R.id.relative_mycar) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Cars);
			Intent myCar = new Intent(MyAutopiaActivity.this, MyCarActivity.class);
			startActivityForResult(myCar, MYCAR_REQUESTCODE);
		} else if (id == R.id.relative_mytrack) {
			intent = new Intent();
			intent.setClassName(this, "com.norveren.app.track.MyTrackActivity");
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Track);
			UMengClickAgent.onEvent(this, R.string.umeng_key_my_ctb_trk);
			startActivity(intent);
		} else if (id == R.id.relative_ranking) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_jump_rank);
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_RankingList);
			intent = new Intent(MyAutopiaActivity.this, MyRankingActivity.class);
			startActivity(intent);
		} else if (id == R.id.relative_account) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_BindingAccount);

			Intent accountmIm = new Intent(MyAutopiaActivity.this, ShareAcountActivity.class);
			startActivity(accountmIm);
		} else if (id == R.id.relative_task) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_Task);
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_task_day_get);
			Intent taskmIm = new Intent(MyAutopiaActivity.this, MyAutopiaGetGoldActivity.class);
			startActivity(taskmIm);
		} else if (id == R.id.relative_notice) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_System_ms);

			Intent noticemIm = new Intent(MyAutopiaActivity.this, NoticeActivity.class);
			noticemIm.putExtra("title", getString(R.string.myautopia_system_notice));
			startActivity(noticemIm);
		} else if (id == R.id.relative_dynamic) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_Dynamic);
			Intent dynamicmIm = new Intent(MyAutopiaActivity.this, NoticeActivity.class);
			dynamicmIm.putExtra("title", getString(R.string.myautopia_dynamic));
			startActivity(dynamicmIm);
		} else if (id == R.id.relative_driving_record) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_MY_DrivingRecorder_record);
			Intent dynamicmIm = new Intent(MyAutopiaActivity.this, MyDrivingRecordActivity.class);
			startActivity(dynamicmIm);
		} else if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		} else if (id == R.id.text_login) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_My_Login);
			Intent intentLogin = new Intent().setClass(MyAutopiaActivity.this, LoginActivity.class);
			startActivity(intentLogin);
		} else if (id == R.id.relative_get_awards_record) {
			intent = new Intent(MyAutopiaActivity.this, SurveyActivity.class);
			intent.putExtra("tile_load_webtitle", true);
			intent.putExtra("load_url", "http://awards.app.example/list/index.php?m=Home&c=Index&a=index&source=2&uid=");
			intent.putExtra("tile_res", R.string.myautopia_get_awards_record);
			intent.putExtra("need_add_params", true);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
			if (dialogUtils != null && dialogUtils.isShowing()) {
				dialogUtils.dismiss();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SET_PASSWORD_SUCCESS = false;
		if (dialogUtils != null) {
			dialogUtils.dismiss();
		}
	}

	private void loadData() {
		CurrentUserData result = getCurrentUser();
		if (result == null) {
			return;
		}
		if (isLogin()) {
			text_login.setVisibility(View.GONE);
			layout_userinfo.setVisibility(View.VISIBLE);

			String upic = result.upic;

			Utils.LoadImageByName(mImageUpic, upic);

		} else {
			text_login.setVisibility(View.VISIBLE);
			layout_userinfo.setVisibility(View.GONE);
			mImageUpic.setImageResource(R.drawable.upic_default);
		}
		text_username.setText(result.nick_name);
		int level = result.user_level;
		if (level <= 10) {
			text_userlevel.setBackgroundResource(R.drawable.bg_lv1);
		} else if (level <= 20) {
			text_userlevel.setBackgroundResource(R.drawable.bg_lv2);
		} else if (level > 20) {
			text_userlevel.setBackgroundResource(R.drawable.bg_lv3);
		}

		text_userlevel.setText(level + "");

		if (TextUtils.isEmpty(result.car_category_name)) {
			text_usercar.setText("未知车型");
		} else {
			text_usercar.setText(result.car_category_name);
		}

		int gold = result.gold;
		int coin = result.vcoin;
		if (gold < 0) {
			gold = 0;
		}
		if (coin < 0) {
			coin = 0;
		}
		tv_gold.setText(gold + "" + "");
		tv_vcoin.setText(coin + "" + "");
		int mileage = result.mileage;
		int point = result.point;
		int helpCounts = result.helpCounts;
		if (mileage < 0) {
			mileage = 0;
		}
		if (point < 0) {
			point = 0;
		}
		if (helpCounts < 0) {
			helpCounts = 0;
		}
		mTextMiles.setText(getSpannableStringBuilder(mileage + "公里", ("" + result.mileage).length()));
		mTextLukuang.setText(getSpannableStringBuilder(point + "条", ("" + result.point).length()));
		mTextHelper.setText(getSpannableStringBuilder(helpCounts + "人", ("" + result.helpCounts).length()));

		// 经验值
		exprience = result.experience;
		if (Utils.readLevel(this, "level.json", result.user_level) != null) {
			int num = Utils.readLevel(this, "level.json", result.user_level).getTotal();
			int t = 0;
			if (Utils.readLevel2(this, "level.json", result.user_level) != null) {
				t = Utils.readLevel2(this, "level.json", result.user_level).getTotal();
			}
			if (exprience - t >= 0) {
				final int pencent = (int) (((float) (exprience - t) / (float) (num - t)) * 100);
				if (pencent < 100) {
					tv_experience.setText(pencent + "%");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							customProgress.setProgress(pencent);
						}
					}, 100);

				}

			}
		}

		// 未读信息
		DataBaseHelper helper = DataBaseHelper.getInstance(this);
		tv_dynamic_num.setText(helper.getDynamicDBManager().getUnReadNum());
		// 使用此方法获取系统消息未读取的数量
		tv_notice_num.setText(helper.getNoticeDBManager().getUnreadNum(this));
		// 任务中心未完成数
		tv_mytask_num.setText(result.taskCount);
	}

	@TargetApi(5)
	private SpannableStringBuilder getSpannableStringBuilder(final String text, final int length) {
		SpannableStringBuilder style = null;
		if (!TextUtils.isEmpty(text) && text.length() > length) {
			style = new SpannableStringBuilder(text);
			ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#5bcc87"));
			ForegroundColorSpan fcsRedMile = new ForegroundColorSpan(Color.parseColor("#cbcbcb"));

			AbsoluteSizeSpan spanSize1 = new AbsoluteSizeSpan(20, true);
			AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(13, true);

			style.setSpan(fcsRed, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(fcsRedMile, length, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			style.setSpan(spanSize1, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(spanSize2, length, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	@Override
	public void onNetError(final BaseData data) {

	}

	@Override
	public void onSuccess(final BaseData data) {
		if (data instanceof GetUserInfo) {
			GetUserInfo getUserInfo = (GetUserInfo) data;
			setCurrentDataProperties(getUserInfo);
			loadData();
		}
	}

	@Override
	public boolean onFailed(final BaseData data) {
		return false;
	}
}
