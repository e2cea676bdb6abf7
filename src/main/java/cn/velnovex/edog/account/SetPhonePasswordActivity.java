/*
 * Reads the phone, code and two boolean flags from the launching intent, then lets the user enter
 * a new password. The trimmed password is checked for emptiness and with EdogUtils.isValidPassword
 * before SetPhonePasswordTask runs with it. The phone, code and flag fields are package-visible
 * and are not read elsewhere in this file. registerAccount, also package-visible and not called
 * here, shows the loading dialog and then starts AccountSyncTask with an AccountTaskListener bound
 * to this activity.
 */
package cn.velnovex.edog.account;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.request.AccountSyncTask;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;

import java.util.concurrent.RejectedExecutionException;

/**
 * 手机设置密码Activity
 */
public class SetPhonePasswordActivity extends BaseActivity {

	private EditText passwordInput;
	private Button submitButton, passwordToggleButton;
	String phone;
	String code;
	boolean findPassword = false;
	boolean exitAfterSet = false;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acitivity_set_phone_password);
		setTitleText(R.string.activity_title_set_password);
		// Missing extras leave phone and code null and both flags false.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		findPassword = getIntent().getBooleanExtra("find_passwd", false);
		exitAfterSet = getIntent().getBooleanExtra("exit_set_passwd", false);
		initViews();
	}
	
	@Override
	protected void onPause() {

		super.onPause();
		PageTracker.onPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
	}
	
	private void initViews(){
		// The password field is bound to the layout id reset_passwd_phone.
		passwordInput = (EditText)findViewById(R.id.reset_passwd_phone);
		submitButton = (Button)findViewById(R.id.resetpasswd_submit);
		submitButton.setOnClickListener(this);
		passwordToggleButton = (Button)findViewById(R.id.reset_passwd_show);
		passwordToggleButton.setOnClickListener(this);
		
			onViewsReady();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		dismissLoadingDialog();
	}

	/**
	 * An empty value after trimming gets the set_password_many toast, and a value rejected by
	 * isValidPassword gets the set_password_invalid toast.
	 */
	private void submitPassword(){
		String pwd = passwordInput.getText().toString().trim();
		if(TextUtils.isEmpty(pwd)){
			ToastUtil.show(R.string.set_password_many, 
					Toast.LENGTH_LONG);
		}else if(!EdogUtils.isValidPassword(pwd)){
			ToastUtil.show(R.string.set_password_invalid, 
					Toast.LENGTH_LONG);
		}else {
			// A rejected execution is dropped, leaving the screen unchanged.
			try{
				new SetPhonePasswordTask(this).execute(pwd);
			}catch(RejectedExecutionException e){
				// task not accepted by the executor; ignore
			}
		}
	}
	
	private void togglePasswordVisibility(){
		String text = (String)passwordToggleButton.getText();
		// The button label holds the visibility state: textview_show means the password is masked
		// and is about to be revealed.
		if(text.equals(getString(R.string.textview_show))){
			passwordToggleButton.setText(getString(R.string.textview_hint));
			passwordToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_passwd_icon2));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if(!TextUtils.isEmpty(passwordInput.getText())){
				passwordInput.setSelection(passwordInput.getText().length());
			}
			
		}else{
			passwordToggleButton.setText(getString(R.string.textview_show));
			passwordToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_passwd_icon));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if(!TextUtils.isEmpty(passwordInput.getText())){
				passwordInput.setSelection(passwordInput.getText().length());
			}
		}
	}
	
	
	final void showLoadingDialog(){
		// Built lazily and kept until dismissLoadingDialog clears it, so repeated shows reuse one
		// dialog.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, getString(R.string.loading_content_set_password),
					new SetPasswordLoadingCancelListener(this));
		}
		loadingDialog.show();
	}
	
	final void dismissLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reset_passwd_show:
			togglePasswordVisibility();
			break;
		case R.id.resetpasswd_submit:
			// The event is logged before validation, so taps that end in an error toast are
			// counted as well.
			PageTracker.onEvent(this, R.string.action_login_handlist_complete);
			submitPassword();
			break;
		}
	}

	final void registerAccount(){
    	try{
    		// The loading dialog is shown before the sync task is created, so it is already
    		// visible when the task starts.
    		showLoadingDialog();
        	new AccountSyncTask(this,new AccountTaskListener(this)).execute();
    	}catch(RejectedExecutionException e){
    		// task not accepted by the executor; ignore
    	}
    }

}
