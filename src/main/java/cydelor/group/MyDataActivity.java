/*
 * Shows the current user's profile (photo, nickname, gender, birth year, bangyou name, car and
 * topics) and sends edits to the server. onCreate keeps a copy of the user's gender and nickname,
 * and initLayout wires each row and a year wheel. onResume calls setViewData, which redraws the
 * labels and review states from getCurrentUser(). Edits arrive through onActivityResult
 * (sub-screens and pictures) or through the click that closes the wheel in onClick. Both paths go
 * to setUserNewInfo, which sends one SetExtensionInfo request at a time under the task flag; the
 * RespListener callbacks clear that flag, store the accepted fields and delete the picture file.
 */
package cydelor.group;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.userinfo.AttentionTopicActivity;
import cydelor.group.userinfo.MyLoveCarActivity;
import cydelor.group.utils.AlertUtils;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.NumericWheelAdapter;
import cydelor.group.view.OnWheelScrollListener;
import cydelor.group.view.RoundImageView;
import cydelor.group.view.WheelView;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.user.SetExtensionInfo;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

/**
 * 更新用户信息的
 *
 */

public class MyDataActivity extends CTBActivity
	implements View.OnClickListener,RespListener{
	/**
	 * Intent extra keys used both to send values to the nickname and gender screens and to read
	 * their results back.
	 */
	public static final String IMAGE_URL = "image_url";
	public static final String GENDER = "gender";
	public static final String NICK_NAME = "nick_name";
	private String mImageUrl;
	/**
	 * Gender as it was in onCreate; it is never updated afterwards, and onActivityResult compares
	 * mModifyGender against it to decide whether to send.
	 */
	private short mGender;
	/**
	 * Request codes for startActivityForResult; picture results arrive under the literal codes 1
	 * and 2 instead.
	 */
	public static final int SET_NICK = 100;
	public static final int SET_GENDER = 101;
	public static final int REQUEST_MODIFY_AUTOPIA_NUM_SNS = 250;
	public static final int REQUEST_MODIFY_AUTOPIA_NUM = 251;
	/**
	 * Fixed once in onCreate; when true, the bangyou row is made unclickable and shows the stored
	 * name.
	 */
	private boolean isHasBangyou;
	private RoundImageView my_photo;
	private CurrentUserData userinfo;
	private TextView tv_my_nickname;
	private TextView tv_my_gender;
	private TextView tv_my_age; // 生日
	private TextView bangYouTv;
	private TextView tv_mylove_car;// 爱车车型
	private ImageView tv_myauto_icon;//爱车图标
	/**
	 * Pending gender, starting equal to mGender and replaced by the gender screen's result; it is
	 * sent with every update.
	 */
	private int mModifyGender;
	/**
	 * Pending nickname; setUserNewInfo sends it only when it differs from userinfo.nick_name.
	 */
	private String mModifyNickName;
	private TextView tv_nickname_error;
	private TextView tv_photo_error;
	private TextView tv_lovecar_error;
	private View rl_autopia_mycar;
	private View rl_autopia_num;
	private View rl_my_nickname;
	private View rl_my_gender;
	private View rl_my_age;//生日
	private View rl_my_photo;
	private WheelView wheelview_year;
	/**
	 * Selected birth year as an adapter item string; empty means no year change, and it is reset
	 * to empty after each request is queued.
	 */
	private String birth = "";
	private View rl_mylove_car;
	private NumericWheelAdapter wheelAdapter;
	/**
	 * True from the moment a picture result arrives until setUserNewInfo consumes it.
	 */
	private boolean isSetPic = false;
	
	/**
	 * Path of the picture to upload; static, so it is shared by every instance of this activity,
	 * and each response callback deletes the file it names.
	 */
	private static String picPath;
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	/**
	 * True while no SetExtensionInfo request is in flight; setUserNewInfo clears it and the three
	 * response callbacks set it again.
	 */
	private boolean task = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_data);

		// Keeps a baseline of the user's picture, gender and nickname, so that later results can
		// be compared against it.
		userinfo = getCurrentUser();
		mImageUrl = userinfo.upic;
		mGender = userinfo.gender;
		mModifyGender = mGender;
		mModifyNickName = userinfo.nick_name;
		
		if(!TextUtils.isEmpty(userinfo.bangyou_name)){
			isHasBangyou = true;
		}else{
			isHasBangyou = false;
		}

		initLayout();		

		
	}

	private void initLayout() {
		rl_autopia_mycar = findViewById(R.id.rl_autopia_mycar);
		tv_myauto_icon = (ImageView) findViewById(R.id.tv_myauto_icon);
		rl_autopia_mycar.setOnClickListener(this);

		rl_my_photo = findViewById(R.id.rl_my_photo);
		tv_photo_error = (TextView) findViewById(R.id.tv_photo_error);	
		rl_my_photo.setOnClickListener(this);

		my_photo = (RoundImageView) findViewById(R.id.my_photo);	
		// The stored portrait is loaded only for a logged-in user; otherwise the view keeps its
		// layout image.
		if (isLogin()) {
			Utils.LoadImageByName(my_photo, mImageUrl);
		}
		rl_my_nickname = findViewById(R.id.rl_my_nickname);
		tv_nickname_error = (TextView) findViewById(R.id.tv_nickname_error);
		rl_my_nickname.setOnClickListener(this);
	
		rl_my_gender = findViewById(R.id.rl_my_gender);
		rl_my_gender.setOnClickListener(this);

		tv_my_gender = (TextView) findViewById(R.id.tv_my_gender);
		initNickAndGender(mGender);
		
		rl_autopia_num = findViewById(R.id.rl_autopia_num);
		rl_autopia_num.setOnClickListener(this);
	
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		tv_my_nickname.setText(userinfo.nick_name);
	
		rl_my_age = findViewById(R.id.rl_my_age);
		tv_my_age = (TextView) findViewById(R.id.tv_my_age);

		rl_mylove_car = findViewById(R.id.rl_mylove_car);
		tv_mylove_car = (TextView) findViewById(R.id.tv_mylove_car);	
		tv_lovecar_error = (TextView) findViewById(R.id.tv_lovecar_error);
		findViewById(R.id.rl_my_attentionTops).setOnClickListener(this);
  
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);		
		
		wheelview_year = (WheelView) findViewById(R.id.wheelview_year);
		wheelview_year.setCenterDrawable(new ColorDrawable(Color.parseColor("#e6ffffff")));
		wheelview_year.setLabelText(Color.BLACK, Utils.dip2px(this, 18));
		wheelview_year.setValueText(Color.BLACK, Utils.dip2px(this, 24));
		wheelview_year.setItemsText(Color.parseColor("#e6ffffff"), Utils.dip2px(this, 24));
		wheelview_year.setDrawValueOffset(Utils.dip2px(this, 30));
		wheelview_year.setLabel("年");
		
		// If the current year is Y, the wheel lists Y-80 through Y-18, 63 items, and item i shows
		// year Y-80+i.
		wheelAdapter = new NumericWheelAdapter(curYear-80, curYear-18);
		wheelview_year.setAdapter(wheelAdapter);

		int age;
		if (TextUtils.isEmpty(userinfo.age)){
			age = 25;
		}else{
			age = Integer.parseInt(userinfo.age);
		}
		// Index 80-age maps to year Y-age; with no stored age, 25 gives index 55, which shows
		// Y-25. Ages 80 and 18 give the end indices 0 and 62.
		wheelview_year.setCurrentItem(80-age);
		
		wheelview_year.addScrollingListener(scrolledListener);

		// Landscape shows 5 rows; onConfigurationChanged switches between 5 and 7 after rotation.
		if(getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE){
			wheelview_year.setVisibleItems(5);
		}
		rl_my_age.setOnClickListener(this);
		
		rl_mylove_car.setOnClickListener(this);
		
		bangYouTv = (TextView) findViewById(R.id.tv_autopia_num);
		// Prefers userinfo.bangyou and falls back to bangyou_name; the row is locked so the name
		// cannot be set twice.
		if(isHasBangyou){   //已经设置过帮友名称
			rl_autopia_num.setClickable(false);
			if(TextUtils.isEmpty(userinfo.bangyou)){
				bangYouTv.setText(userinfo.bangyou_name);	
			}else{
				bangYouTv.setText(userinfo.bangyou);	
			}
			bangYouTv.setCompoundDrawables(null, null, null, null);//取消右拉符号
		}else{
			bangYouTv.setText(R.string.no_text_content);
		}
		
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(R.string.tv_my_data);
		
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton)findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// While the wheel is open, any click except the title bar buttons only closes it and
		// commits the year; that click's own action does not run.
		if(id != R.id.imagebutton_left && id != R.id.imagebutton_right){
			if (wheelview_year.getVisibility() == View.VISIBLE) {
				wheelview_year.setVisibility(View.GONE);
				birth = wheelAdapter.getItem(wheelview_year.getCurrentItem());
				// The year is sent only when it is non-empty and differs from the stored birthday;
				// a plain close with no change sends nothing.
				if(!TextUtils.isEmpty(birth) && !birth.equals(userinfo.birthday)){
					tv_my_age.setText(birth+wheelview_year.getLabel());
					setUserNewInfo();
				}
				return ;
			}
		}
		
		if(id == R.id.imagebutton_left){
			TitleBarUtils.leftEvent(this);
			
		}else if(id == R.id.imagebutton_right){
			TitleBarUtils.rightEnent(this);
			
		}else if (id == R.id.rl_my_nickname) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_cust_nkname);
			Intent intent = new Intent(MyDataActivity.this, ModifyMyNickNameActivity.class);
			intent.putExtra(NICK_NAME, userinfo.nick_name);
			startActivityForResult(intent, SET_NICK);

		}else if (id == R.id.rl_my_gender) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_cust_gender);
			Intent intent = new Intent(MyDataActivity.this, MyGenderActivity.class);
			intent.putExtra(MyDataActivity.GENDER, mModifyGender);
			startActivityForResult(intent, SET_GENDER);
			
		}else if (id == R.id.rl_autopia_num) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_cust_avat);
			modifyAutopia();
			
		}else if (id == R.id.rl_my_photo) {
			UMengClickAgent.onEvent(this,R.string.umeng_key_MY_cust_avat);
			
			// The choices come from the set_upic_item array; onAlertSelectId acts only on the
			// first choice.
			AlertUtils.showAlert(MyDataActivity.this, "",getResources().getStringArray(R.array.set_upic_item), "", 
					onAlertSelectId);
			
		} else if (id == R.id.rl_autopia_mycar) {// 我的爱车
			Intent intent = new Intent(MyDataActivity.this,
					MyCarIconActivity.class);
			startActivity(intent);
		}else if(id==R.id.rl_my_attentionTops){
			//关注话题
			UMengClickAgent.onEvent(this,R.string.umeng_key_myinf_Topic);
			Intent intent = new Intent(MyDataActivity.this, AttentionTopicActivity.class);
			// Passes the user's topic contents and ids to the topic screen as it stands; this
			// screen reads no result back from it.
			intent.putExtra("topic_contents", userinfo.topic_contents);
			intent.putExtra("topic_ids", userinfo.topic_ids);
			startActivity(intent);
		}else if(id == R.id.rl_mylove_car){ //我的爱车车型
			UMengClickAgent.onEvent(this,R.string.umeng_key_myinf_mycar);
			Intent intent = new Intent(MyDataActivity.this, MyLoveCarActivity.class);
			startActivity(intent);	
			
		}else if(id == R.id.rl_my_age){ //选择年龄
			UMengClickAgent.onEvent(this,R.string.umeng_key_myinf_age);
			wheelview_year.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setViewData();
	}
	
	/***
	 * 设置页面展示内容
	 */
	private void setViewData(){
		// Reads getCurrentUser() again on each call, so values stored by onSuccess or by other
		// screens are shown on resume and after each response.
		CurrentUserData userData = getCurrentUser();
		//头像状态
		if(!TextUtils.isEmpty(userData.portrait_status)){
			int status = Integer.parseInt(userData.portrait_status);
			changeTextViewState(tv_photo_error,getString(R.string.tv_data_photo_err),status);
		}
		
		//昵称状态
		if(!TextUtils.isEmpty(userData.nick_name_status)){
			int status = Integer.parseInt(userData.nick_name_status);
			changeTextViewState(tv_nickname_error,getString(R.string.tv_data_nickname_err),status);
		}
		// The nickname comes from userinfo, the object read in onCreate, rather than from
		// userData.
		tv_my_nickname.setText(userinfo.nick_name);
		
		//爱车车牌照状态
		if(!TextUtils.isEmpty(userData.driving_license_status)){
			int status = Integer.parseInt(userData.driving_license_status);
			changeTextViewState(tv_lovecar_error,getString(R.string.tv_data_lovecar_err),status);
		}
		//Birth
		if(!TextUtils.isEmpty(userData.birthday)){
			// Appends the wheel's label to the stored birthday, matching the text the wheel writes
			// on scroll.
			tv_my_age.setText(userData.birthday+wheelview_year.getLabel());
		}
		//爱车型号
		if(!TextUtils.isEmpty(userData.car_category_name)){
			tv_mylove_car.setText(userData.car_category_name);	
		}
		//爱车图标
		tv_myauto_icon.setImageResource(userData.carResID);
	}
	
	/**
	 * Review state: 2 shows the given error text with the error colour and icon, 0 shows the
	 * checking text with no icon, and any other value hides the view.
	 */
	private void changeTextViewState(TextView view,String content,int state){
		view.setVisibility(View.VISIBLE);
		if(state == 2){//审核失败
			view.setText(content);
			view.setTextColor(Color.parseColor("#c54912"));
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
		}else if(state == 0){//审核中
			view.setText(R.string.tv_data_checking);
			view.setTextColor(Color.parseColor("#ababab"));
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			view.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch records a pending change; the check after the chain decides whether to send.
		// A gender result without the extra reads as 0.
		if (resultCode == RESULT_OK && requestCode == SET_GENDER && data != null) {
			mModifyGender = data.getIntExtra(GENDER, 0);
			initNickAndGender(mModifyGender);
			
		}else if (resultCode == RESULT_OK  && requestCode == SET_NICK && data != null){
			mModifyNickName = data.getStringExtra(NICK_NAME);
			if(!TextUtils.isEmpty(mModifyNickName)){
				tv_my_nickname.setText(mModifyNickName);
			}
		}else if(requestCode == 2  && resultCode == RESULT_OK){
			isSetPic = true;
			File temp = new File(PictureTakenUtils.FILE_PIC_SCREENSHOT, PictureTakenUtils.localTempImageFileName);
			picPath = temp.getAbsolutePath();
			Bitmap bmp = PictureTakenUtils.getSamllBitmap(temp.getAbsolutePath(), 100, 100);
			if (bmp != null) {
				my_photo.setImageBitmap(bmp);
			}
			
		}else if(requestCode == 1  && resultCode == RESULT_OK && data != null){
			isSetPic = true;
			Uri selectedImage = data.getData();// 地址
			Cursor cursor = getContentResolver().query(selectedImage,
					null, null, null, null);
			if(cursor!=null){
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndexOrThrow("_data");
					picPath = cursor.getString(columnIndex);
				} catch (RuntimeException e) { // no row, or no "_data" column
					picPath = null;
				}
				cursor.close();
			}

			//将相册里的文件拷贝到临时目录
			try {
				PictureTakenUtils.localTempImageFileName = PictureTakenUtils.getPhotoFileName();
				String newFilepath = PictureTakenUtils.FILE_PIC_SCREENSHOT + File.separator +PictureTakenUtils.localTempImageFileName;
				if (!Utils.copyFile(picPath, newFilepath)) {
					isSetPic = false; // the picture could not be read: nothing to send
				}
				// picPath points at the copy even when copying fails; isSetPic is then false, so
				// nothing is attached to the upload.
				picPath = newFilepath;
				Bitmap bitmap = PictureTakenUtils.getSamllBitmap(picPath, 100, 100);
				if (bitmap != null) {
					my_photo.setImageBitmap(bitmap);
				}
			} catch (Exception e) {
			}
		}else if((requestCode == REQUEST_MODIFY_AUTOPIA_NUM_SNS || requestCode == REQUEST_MODIFY_AUTOPIA_NUM) && resultCode == RESULT_OK && data != null){
			// A returned bangyou name locks the row and is written into the current user, so
			// setViewData and later screens see it.
			if(!TextUtils.isEmpty(data.getStringExtra("bangname"))){
				String bangname = data.getStringExtra("bangname");
				rl_autopia_num.setClickable(false);
				bangYouTv.setText(bangname);
				bangYouTv.setCompoundDrawables(null, null, null, null);//取消右拉符号
				getCurrentUser().bangyou_name = bangname;
			}
		}
		
		// Sends when a picture is pending, the gender differs from the onCreate value, or the
		// nickname is empty or differs from userinfo.nick_name. Because mGender is never updated,
		// a changed gender keeps this true for every later result.
		if(isSetPic || mModifyGender != mGender || TextUtils.isEmpty(mModifyNickName)
				|| !mModifyNickName.equals(userinfo.nick_name) ){	
			setUserNewInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 1 shows male; 0 and every other value show female.
	 */
	private void initNickAndGender(int gender) {
		switch (gender) {
		case 1:
			tv_my_gender.setText(R.string.tv_male);
			break;
		case 0:
			tv_my_gender.setText(R.string.tv_female);
			break;
		default:
			tv_my_gender.setText(R.string.tv_female);
			break;
		}
	}
	
	/**
	 * Runs only when task is true and holds the flag until a response arrives, so calls in the
	 * meantime send nothing and their pending year, gender or nickname wait for the next call.
	 */
	private void setUserNewInfo(){
		try {
			if(task){
				task = false;
				FileItem fileItem = null;
				// A picture is attached only when one is pending and a path exists; the pending
				// flag is cleared in either case.
				if(isSetPic && !TextUtils.isEmpty(picPath)){
					fileItem = new FileItem(picPath, "image/jpg");
				}
				isSetPic = false;
				// Removes the wheel's label character if it is still in the year string, leaving
				// only the digits.
				if(birth != null && birth.contains("年")){
					birth = birth.replace("年","");
				}
				
				SettingPreferences.setSettingValue(this,"tip_perfect_data",true);
				String mNickName = mModifyNickName;
				// An unchanged nickname goes out as an empty string; the gender is always sent, as
				// its decimal string.
				if(!TextUtils.isEmpty(mModifyNickName) && mModifyNickName.equals(userinfo.nick_name)){
					mNickName = "";
				}
				SetExtensionInfo  modifyUserInfo = new SetExtensionInfo(mNickName, mModifyGender+"", birth,
						"", "", "", "", "", fileItem, null, "", "");
				NetManager.getInstance().requestByTask(modifyUserInfo, this);				
				birth = "";
			}
		} catch (RejectedExecutionException e) {
		}
	}
	
	private void modifyAutopia(){
		UMengClickAgent.onEvent(this,R.string.umeng_key_MY_cust_avat);
		  
		if(isLogin()){
			// loginType 2 opens the Sns screen under REQUEST_MODIFY_AUTOPIA_NUM_SNS and other
			// logged-in types use REQUEST_MODIFY_AUTOPIA_NUM. Both results are handled the same way
			// in onActivityResult. A user who is not logged in gets the login screen, which returns
			// no result here.
			if(getCurrentUser().loginType == 2){
				Intent intent = new Intent(this,ModifyAutopiaNumSnsActivity.class);
				startActivityForResult(intent,REQUEST_MODIFY_AUTOPIA_NUM_SNS);
			}else{
				Intent intent = new Intent(this,ModifyAutopiaNumActivity.class);
				startActivityForResult(intent,REQUEST_MODIFY_AUTOPIA_NUM);
				
			}
		}else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
		
	}
	/**选取头像监听事件*/
	private AlertUtils.OnAlertSelectId onAlertSelectId = new AlertUtils.OnAlertSelectId() {
		@Override
		public void onClick(int whichButton) {
			if(whichButton == 0){
				PictureTakenUtils.selectImageForGallery(MyDataActivity.this);	
			}
		}
	};
	
	/**
	 * When a scroll stops, it updates the age text and the pending year; the request goes out only
	 * when onClick closes the wheel.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			tv_my_age.setText(wheelAdapter.getItem(wheel.getCurrentItem())+wheelview_year.getLabel());
			birth = wheelAdapter.getItem(wheel.getCurrentItem());
		}
	};

	@Override
	public void onSuccess(BaseData response) {
		// Only a SetExtensionInfo response resets task. Each field is stored only when the
		// response fills it: nickname and gender come from the pending local values, birthday and
		// age from the response.
		if(response instanceof SetExtensionInfo){
			task = true;
			SetExtensionInfo  modifyUserInfo = (SetExtensionInfo)response;
			if(!TextUtils.isEmpty(modifyUserInfo.portrait)){
				getCurrentUser().upic = modifyUserInfo.portrait;
				// The portrait URL is written through getCurrentUser(), while the review status
				// goes to userinfo, the object read in onCreate.
				userinfo.portrait_status = modifyUserInfo.portrait_status;
			}
			
			if(!TextUtils.isEmpty(modifyUserInfo.nick_name)){
				getCurrentUser().nick_name = mModifyNickName;
				getCurrentUser().nick_name_status = modifyUserInfo.nick_name_status;
			}
			
			if(!TextUtils.isEmpty(modifyUserInfo.gender)){
				getCurrentUser().gender = (short)mModifyGender;
			}
			
			if(!TextUtils.isEmpty(modifyUserInfo.birthday)){
				getCurrentUser().birthday = modifyUserInfo.birthday;
				getCurrentUser().age = modifyUserInfo.age;
			}
		}
		
		// Runs for every response type: it redraws the labels and deletes the picture file, which
		// is the temp copy or the camera file.
		setViewData();
		Utils.deleteFile(picPath);
	}
	@Override
	public void onNetError(BaseData response) {
		// Frees the flag so the next change can be sent, shows the network error for 3000 ms and
		// deletes the picture file.
		if(response instanceof SetExtensionInfo){
			task = true;
		}
		ToastUtil.showToast(this,R.string.request_net_err, 3000);
		Utils.deleteFile(picPath);
	}
	@Override
	public boolean onFailed(BaseData response) {
		// Same cleanup as onNetError, but the toast shows the server's message; the callback
		// returns false.
		if(response instanceof SetExtensionInfo){
			task = true;
		}
		ToastUtil.showToast(this,response.getMessage(),3000);
		Utils.deleteFile(picPath);
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Uses the same row counts as initLayout: 5 in landscape, 7 otherwise.
		if(wheelview_year != null){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				wheelview_year.setVisibleItems(5);
			}else{
				wheelview_year.setVisibleItems(7);
			}
		}
	}
}
