/*
 * Lets the user edit their profile: avatar, nickname, gender and bangyou binding. Starting values
 * come from the "portraiturl" and "nickname" extras and the stored UserInfo. Edits are kept in
 * changed, selectedGender, editedNickname and avatarPath, and arrive through onActivityResult: 100
 * for the nickname, 101 for gender, 1 for the gallery, 2 for the camera, and 250 or 251 for
 * binding. On leaving, returnResult sets RESULT_OK with the image path and nickname. saveAndExit
 * then either finishes at once when nothing changed or starts ProfileSaveTask.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.LoginActivity;
import cn.velnovex.edog.account.ModifyAutopiaNumActivity;
import cn.velnovex.edog.account.ModifyAutopiaNumSnsActivity;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.model.UserInfo;
import cn.velnovex.edog.report.ImageUtils;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.ListDialog;
import cn.velnovex.edog.view.PickerCallback;
import cn.velnovex.edog.view.RoundImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

/**
 * 个人资料
 * 
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener {
	/* 头像url */
	private String portraitUrl;
	/* 昵称 */
	private String nickname;
	/* 头像 */
	private RoundImageView avatarView;
	/* 头像url */
	private String avatarUrl;
	/* NickName */
	private TextView nicknameText;
	/* 绑定邦友 */
	private TextView bangText;
	
	private RelativeLayout avatarLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout bangLayout;
	
	/* 返回按钮 */
	private ImageButton backButton;
	/*保存按钮*/
	private ImageButton saveButton;

	/* 给dialog settting listener */
	private PickerCallback pickerListener = new AvatarPickerHandler(this);
	/**
	 * Static, so it is shared by all instances and outlives the activity; set by a camera or
	 * gallery result and returned as "image_url".
	 */
	static String avatarPath;

	/* 是否设置过邦友 */
	private boolean hasBangyou;

	/* 是否changed */
	private boolean changed = false;
	/* user gneder */
	private int gender;
	private TextView genderText;
	private UserInfo userInfo;
	/**
	 * Pending gender, compared with gender in saveAndExit to decide whether a save is needed.
	 */
	int selectedGender;
	/**
	 * Pending nickname, starting as the nickname extra; it may become null or empty after a
	 * nickname result.
	 */
	String editedNickname;
	/**
	 * ProfileSaveTask is started only while this is true.
	 */
	boolean needsSave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_data);
		setTitleText(R.string.app_mydata);

		portraitUrl = getIntent().getStringExtra("portraiturl");
		nickname = getIntent().getStringExtra("nickname");

		userInfo = AccountUtils.getUserInfo(this);
		avatarUrl = userInfo.getUpic();
		// An empty gender string maps to 0; a non-empty string that is not a number throws
		// NumberFormatException.
		gender = TextUtils.isEmpty(userInfo.getGender()) ? 0
				: Integer.parseInt(userInfo.getGender());
		selectedGender = gender;

		editedNickname = nickname;

		// The account counts as bound if either the login info's bangyou or the user info's
		// bangyou_name is non-empty.
		if (TextUtils.isEmpty(AccountUtils.getLoginInfo(this)
				.getBangyou())
				&& TextUtils.isEmpty(userInfo
						.getBangyou_name())) {
			hasBangyou = false;
		} else {
			hasBangyou = true;
		}
		initViews();
	}

	private void initViews() {
		avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(this);
		avatarView = (RoundImageView) findViewById(R.id.user_avatar);
		// A local portrait file from the intent takes priority; otherwise the stored avatar URL is
		// loaded.
		if (TextUtils.isEmpty(portraitUrl)) {
			EdogUtils.displayImage(avatarView, avatarUrl);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(portraitUrl, opts);
			Bitmap result = ImageUtils.resizeBitmap(portraitUrl, bitmap, 60,
					60);
			avatarView.setImageBitmap(null);
			avatarView.setImageBitmap(result);
		}

		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nicknameLayout.setOnClickListener(this);
		
		genderLayout = (RelativeLayout) findViewById(R.id.myautopia_my_gender_layout);
		genderLayout.setOnClickListener(this);
		genderText = (TextView) findViewById(R.id.myautopia_gender_text);
		updateGenderText(gender);
		
		bangLayout = (RelativeLayout) findViewById(R.id.bang_layout);
		bangLayout.setOnClickListener(this);
		
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		nicknameText.setText(nickname);
		bangText = (TextView) findViewById(R.id.bang_text);
		// Once bound, the row stops responding to clicks and loses its drawables; the login info
		// name is shown in preference to the user info name.
		if (hasBangyou) {
			bangLayout.setClickable(false);
			if (TextUtils.isEmpty(AccountUtils.getLoginInfo(this)
					.getBangyou())) {
				bangText.setText(userInfo.getBangyou_name());
			} else {
				bangText.setText(AccountUtils.getLoginInfo(this)
						.getBangyou());
			}
			bangText.setCompoundDrawables(null, null, null, null);
		}

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		saveButton = (ImageButton) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    switch(v.getId()) {
	    case R.id.avatar_layout:
	    	PageTracker.onEvent(context, R.string.ydb_MyAutopia_MyData_EventR_Button_ModifyTouXiang);
			String[] list = getResources().getStringArray(R.array.userinfo);
			ListDialog.show(this, "",
					list, "", pickerListener);
	    	break;
	    case R.id.nickname_layout:
	    	PageTracker.onEvent(context, R.string.ydb_MyAutopia_MyData_EventR_NickName);
			Intent startIntent = new Intent(this,
					ModifyMyNickNameActivity.class);
			// Passes the latest edited nickname, so a second edit starts from the first edit's
			// result.
			startIntent.putExtra("nick_name", editedNickname);
			startActivityForResult(startIntent, 100);
	    	break;
	    case R.id.myautopia_my_gender_layout:
	    	PageTracker.onEvent(context, R.string.ydb_MyAutopia_MyData_EventR_YouDong);
			Intent intent = new Intent(this, MyGenderActivity.class);
			intent.putExtra("gender", selectedGender);
			startActivityForResult(intent, 101);
	    	break;
	    case R.id.bang_layout:
	    	PageTracker.onEvent(context, R.string.ydb_MyAutopia_MyData_EventR_BinBangYou);
			openBangyouBinding();
	    	break;
	    case R.id.back_button:
	    	// returnResult runs first so the result is already set if saveAndExit finishes the
	    	// activity.
	    	returnResult();
			saveAndExit();
			break; 
	    case R.id.save_button:
	    	returnResult();
			saveAndExit();
			break; 
	    }
		// BaseActivity also receives every click after the cases above.
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity; saveAndExit
		// runs afterwards and can still start the save task.
		returnResult();
		super.onBackPressed();
		saveAndExit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 101 && intent != null) {
			int gender = intent.getIntExtra("gender", 0);
			selectedGender = gender;
			updateGenderText(selectedGender);
		} else if (resultCode == RESULT_OK && requestCode == 100
				&& intent != null) {
			// The nickname is stored even when empty, but the label changes only for a non-empty
			// value; an empty one makes saveAndExit treat the profile as changed.
			editedNickname = intent.getStringExtra("nick_name");
			if(!TextUtils.isEmpty(editedNickname))
			    nicknameText.setText(intent.getStringExtra("nick_name"));
		} else if (requestCode == 2
				&& resultCode == RESULT_OK) {
			// photo taken with the camera
			changed = true;

			// The camera result is read from the fixed temp file, decoded at 120 by 120 and then
			// resized to 60 by 60 for display.
			File tempFile = new File(ImageUtils.tempDir,
					ImageUtils.tempFileName);

			avatarPath = tempFile.getAbsolutePath();
			Bitmap temp = ImageUtils.decodeBitmap(
					tempFile.getAbsolutePath(), 120, 120);
			Bitmap result = ImageUtils.resizeBitmap(avatarPath, temp,
					60, 60);
			avatarView.setImageBitmap(result);

		} else if (requestCode == 1
				&& resultCode == RESULT_OK && intent != null) {
			// photo picked from the gallery
			changed = true;
			Uri fileUri = intent.getData();
			// The file path comes from the "_data" column; changed is already true, and the method
			// returns early if the cursor is null, has no row or lacks that column.
			Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
			if (cursor == null) {
				return;
			}
			String pickedPath = null;
			if (cursor.moveToFirst()) {
				int colunmIndex = cursor.getColumnIndex("_data");
				if (colunmIndex >= 0) {
					pickedPath = cursor.getString(colunmIndex);
				}
			}
			cursor.close();
			if (pickedPath == null) {
				return;
			}
			avatarPath = pickedPath;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(avatarPath, opts);
			Bitmap result;

			// Pictures outside edog/images are copied there under the same file name, for example
			// DCIM/a.jpg becomes <external storage>/edog/images/a.jpg, and avatarPath then points
			// to the copy.
			if (!avatarPath.contains("edog/images")) {
				File inFile = new File(avatarPath);
				String outPath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/edog/images/"
						+ inFile.getName();
				File outFile = new File(outPath);
				try {
					copyFile(inFile, outFile);
				} catch (IOException e) {
					e.printStackTrace();
					// If the copy fails, avatarPath keeps the picked path and the avatar view is
					// not updated.
					return;
				}
				avatarPath = outPath;
				bitmap = BitmapFactory.decodeFile(avatarPath, opts);
			}

			result = ImageUtils.resizeBitmap(avatarPath, bitmap, 60, 60);
			avatarView.setImageBitmap(result);
		} else if ((requestCode == 250 
				|| requestCode == 251) && resultCode == RESULT_OK
				&& intent != null && !TextUtils.isEmpty(intent.getStringExtra("bangname"))) {
		    // A non-empty "bangname" from either binding screen locks the row and is saved into
		    // the stored user info.
		    String result = intent.getStringExtra("bangname");
		    this.bangLayout.setClickable(false);
		    bangText.setText(result);
		    bangText.setCompoundDrawables(null, null, null, null);
		    UserInfo userInfo = AccountUtils.getUserInfo(this);
		    userInfo.setBangyou_name(result);
		    AccountUtils.saveUserInfo(this, userInfo);
		}
	}

	/**
	 * Copies the content of {@code in} into {@code out}.
	 */
	public static void copyFile(File in, File out) throws IOException {
		// Copies through a 5120-byte buffer and overwrites out; the parent folder of out must
		// exist or FileOutputStream throws. Both streams are closed in finally.
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			bin = new BufferedInputStream(new FileInputStream(in));
			bout = new BufferedOutputStream(new FileOutputStream(out));
			byte[] b = new byte[1024 * 5];
			int n;
			while ((n = bin.read(b)) != -1) {
				bout.write(b, 0, n);
			}
			bout.flush();
		} finally {
			if (bin != null) {
				bin.close();
			}
			if (bout != null) {
				bout.close();
			}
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

	private void updateGenderText(int gender) {
		// 1 shows male; 0 and every other value show female.
		switch (gender) {
		case 1:
			genderText.setText(R.string.app_male);
			break;
		case 0:
			genderText.setText(R.string.app_female);
			break;
		default:
			genderText.setText(R.string.app_female);
			break;
		}
	}

	private void saveAndExit() {
		// Finishes at once only when the avatar is unchanged, the gender is the same, and the
		// nickname is non-empty and equal to the original. For example, "Tom" edited back to "Tom"
		// finishes directly, while an empty nickname result takes the save path.
		if(!changed && selectedGender == gender && !TextUtils.isEmpty(editedNickname) && editedNickname.equals(nickname)
				) {
			this.finish();
		} else {
			try {
		       if(needsSave)
		          new ProfileSaveTask(this).execute();
			} catch (RejectedExecutionException e) {
				// that's fine
			}
			
		}
	}

	private void openBangyouBinding() {
		// Users logged in with type 2 open the SNS binding screen with code 250, other logged-in
		// users open the other one with 251, and logged-out users go to login without waiting for
		// a result.
		if(AccountUtils.isLoggedIn(this)) {
			// already logged in
			if(AccountUtils.getLoginType(this) == 2) {
				Intent intent = new Intent(this, ModifyAutopiaNumSnsActivity.class);
			    startActivityForResult(intent, 250);
			} else {
				Intent intent = new Intent(this, ModifyAutopiaNumActivity.class);
			    startActivityForResult(intent, 251);
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	
	private void returnResult() {
		Intent newIntent = new Intent();
		// image_url is null unless a camera or gallery avatar was set during the process's
		// lifetime.
		newIntent.putExtra("image_url", avatarPath);
		newIntent.putExtra("nick_name", editedNickname);
		setResult(RESULT_OK, newIntent);
	}
}
