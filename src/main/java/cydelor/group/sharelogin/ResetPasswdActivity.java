/*
 * Lets a user change their password by entering the old one and a new one, each field having its
 * own show/hide toggle button. setPassWd checks that both fields are filled and checks the new
 * password with Utils.isPasswd. It then sends a ResetPwd request behind a progress dialog that
 * every callback dismisses. Success shows a toast and closes the screen; failures show the server
 * message or a fallback string. Each field's visibility state lives only in its toggle button's
 * label, which checkState and checkStateOld compare against passwd_check_str.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.ResetPwd;
import com.velnovex.net.protocal.utils.Utils;

import java.util.concurrent.RejectedExecutionException;

public class ResetPasswdActivity extends CTBActivity implements View.OnClickListener, RespListener {
	
	
	
	private Button mSetBt;
	
	private EditText mPhonePasswd;
	
	private EditText mNewPhonePasswd;
	
	private Button mCheckBt;
	
	private Button mOldCheckBt;

	private ProgressDialogUtils progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_resetpasswd);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	private void initView() {
		setUpTitleBar();
		mPhonePasswd = (EditText)findViewById(R.id.view_password);
		mNewPhonePasswd = (EditText)findViewById(R.id.view_new_password);
		mSetBt = (Button)findViewById(R.id.setButton);
		mSetBt.setOnClickListener(this);
		mCheckBt = (Button)findViewById(R.id.transferBt);
		mCheckBt.setOnClickListener(this);
		mOldCheckBt = (Button)findViewById(R.id.transferViewBt);
		mOldCheckBt.setOnClickListener(this);
	}
	
	/**
	 * 设置titleBar
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);

		// Both title buttons are wired here, and unlike the other screens the right one is not
		// hidden.
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_reset_passwd);
	}
	
	/**
	 * 密码设置
	 */
	private void setPassWd(){
		String passwd = mPhonePasswd.getText().toString().trim();
		String newpasswd = mNewPhonePasswd.getText().toString().trim();
		// Both values are trimmed, so spaces-only input counts as empty; only the new password
		// goes through the Utils.isPasswd format check.
		if(TextUtils.isEmpty(passwd) || TextUtils.isEmpty(newpasswd)){
			Toast.makeText(this, R.string.autopianum_passwd, Toast.LENGTH_LONG).show();
		}else if(!Utils.isPasswd(newpasswd)){
			Toast.makeText(this, R.string.autopianum_passwd_no, Toast.LENGTH_LONG).show();
		}else {
			// A RejectedExecutionException raised while queuing the request is caught here and
			// does not reach the click handler.
			try {
				showProgressDialog();
				// The first field's text goes third and the new password fourth, between the fixed
				// values "1" and empty strings.
				ResetPwd reset = new ResetPwd("1","",passwd,newpasswd,"");
				NetManager.getInstance().requestByTask(reset, this);
			} catch (RejectedExecutionException e) {
			}
		}
	}
	
	/****
	 * 显示数据加载对话框
	 */
	private void showProgressDialog(){
		if(progressDialog == null){
			// One dialog is reused until destroyProgressDialog clears it; its cancel listener is
			// empty, so cancelling does not stop the request.
			progressDialog = new ProgressDialogUtils(this, getString(R.string.reset_passwd_now), new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		progressDialog.show();
	}
	
	private void destroyProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyProgressDialog();
	}
	
	/**
	 * 设置密码显示状态
	 */
	private void checkState() {
		// The label is the only record of state: if it equals passwd_check_str, the field is
		// currently masked and this call reveals it, otherwise it masks it again.
		String state = (String) mCheckBt.getText();
		if (state.equals(getString(R.string.passwd_check_str))) {
			mCheckBt.setText(getString(R.string.passwd_hide_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer_press));
			// Changing the input type switches between visible and masked text. The setSelection
			// call that follows keeps the cursor at the end of any existing text.
			mNewPhonePasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Skipped for an empty field, where there is no text to put the cursor after.
			if (!TextUtils.isEmpty(mNewPhonePasswd.getText())) {
				mNewPhonePasswd.setSelection(mNewPhonePasswd.getText().length());
			}
		} else {
			mCheckBt.setText(getString(R.string.passwd_check_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer));
			mNewPhonePasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (!TextUtils.isEmpty(mNewPhonePasswd.getText())) {
				mNewPhonePasswd.setSelection(mNewPhonePasswd.getText().length());
			}
		}
	}
	
	/**
	 * 设置密码显示状态
	 */
	private void checkStateOld() {
		// Same toggle as checkState, applied to mOldCheckBt and the first password field.
		String state = (String) mOldCheckBt.getText();
		if (state.equals(getString(R.string.passwd_check_str))) {
			mOldCheckBt.setText(getString(R.string.passwd_hide_str));
			mOldCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer_press));
			mPhonePasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if (!TextUtils.isEmpty(mPhonePasswd.getText())) {
				mPhonePasswd.setSelection(mPhonePasswd.getText().length());
			}
		} else {
			mOldCheckBt.setText(getString(R.string.passwd_check_str));
			mOldCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer));
			mPhonePasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (!TextUtils.isEmpty(mPhonePasswd.getText())) {
				mPhonePasswd.setSelection(mPhonePasswd.getText().length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		case R.id.setButton:
			setPassWd();
			break;
		case R.id.transferBt:
			checkState();
			break;
		case R.id.transferViewBt:
			checkStateOld();
			break;
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		// Any successful response is treated as a completed reset, without checking its type.
		Toast.makeText(this, R.string.login_reset_passwd_success, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		String msg = data.getMessage();
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		String message = data.getMessage();
		// A null, empty or blank server message is replaced by the autopianum_modify_error string.
		if(TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())){
			Toast.makeText(this, R.string.autopianum_modify_error, Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		// After either toast, false is returned and the screen stays open so the user can try
		// again.
		return false;
	}
}
