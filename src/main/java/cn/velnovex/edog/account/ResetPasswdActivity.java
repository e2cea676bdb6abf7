/*
 * Resets an account password from a phone number and a new password. Both fields are trimmed and
 * checked for emptiness, and the password is also checked with EdogUtils.isValidPassword.
 * ResetPasswordTask then runs with the phone and the password in that order. Two show/hide buttons
 * switch the input type of their own field, and each button's label is the only record of its
 * field's current state. The loading dialog methods are package-visible and not called in this
 * file.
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
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.ToastUtil;

import java.util.concurrent.RejectedExecutionException;

public class ResetPasswdActivity extends BaseActivity{

	private EditText phoneInput;
	private EditText passwordInput;
	/**
	 * Each toggle button's text doubles as state: the textview_show label means its field is
	 * currently masked.
	 */
	private Button submitButton, passwordToggleButton, phoneToggleButton;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acitivity_reset_password);
		setTitleText(R.string.activity_resetpasswd);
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
		phoneInput = (EditText)findViewById(R.id.reset_passwd_phone);
		passwordInput = (EditText)findViewById(R.id.reset_passwd_password);
		submitButton = (Button)findViewById(R.id.resetpasswd_submit);
		submitButton.setOnClickListener(this);
		passwordToggleButton = (Button)findViewById(R.id.reset_passwd_show);
		passwordToggleButton.setOnClickListener(this);
		phoneToggleButton = (Button)findViewById(R.id.reset_passwd_show_phone);
		phoneToggleButton.setOnClickListener(this);
		
		onViewsReady();
	}
	
	/**
	 * Only the password goes through a format check here; the phone number is only required to be
	 * non-empty after trimming.
	 */
	private void submitReset(){
		String phoneStr = phoneInput.getText().toString().trim();
		String passwordStr = passwordInput.getText().toString().trim();
		// One shared toast covers an empty phone, an empty password, or both.
		if(TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(passwordStr)){
			ToastUtil.show(R.string.login_warning_msg_content, 
					Toast.LENGTH_LONG);
		}else if(!EdogUtils.isValidPassword(passwordStr)){
			ToastUtil.show(R.string.login_warning_resetpasswd, 
					Toast.LENGTH_LONG);
		}else {
			// If execute throws RejectedExecutionException, it is swallowed and the tap has no
			// visible effect.
			try{
			new ResetPasswordTask(this).execute(phoneStr, passwordStr);
			}catch(RejectedExecutionException e){
				// task not accepted by the executor; ignore
			}
		}
	}
	
	final void showLoadingDialog(){
		// The dialog is created on first show and reused until dismissLoadingDialog sets the field
		// back to null.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, getString(R.string.loading_content_reset_password),
					new ResetLoadingCancelListener(this));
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
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	/**
	 * When the label equals textview_show, the field switches to visible text and the label to
	 * textview_hint. Otherwise it switches back to masked input with the textview_show label.
	 */
	private void togglePasswordVisibility(){
		String text = (String)passwordToggleButton.getText();
		if(text.equals(getString(R.string.textview_show))){
			passwordToggleButton.setText(getString(R.string.textview_hint));
			passwordToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_passwd_icon2));
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Moves the caret to the end of the existing text after the input type changes; an
			// empty field is skipped.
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
	
/**
 * Mirrors togglePasswordVisibility for the phone field, so the number can be masked like a
 * password.
 */
private void togglePhoneVisibility(){
		
		String text = (String)phoneToggleButton.getText();
		if(text.equals(getString(R.string.textview_show))){
			phoneToggleButton.setText(getString(R.string.textview_hint));
			phoneToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_passwd_icon2));
			phoneInput.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			if(!TextUtils.isEmpty(phoneInput.getText())){
				phoneInput.setSelection(phoneInput.getText().length());
			}
			
		}else{
			phoneToggleButton.setText(getString(R.string.textview_show));
			phoneToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_passwd_icon));
			phoneInput.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if(!TextUtils.isEmpty(phoneInput.getText())){
				phoneInput.setSelection(phoneInput.getText().length());
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// The three ids map one to one onto the two toggles and the submit action; any other view
		// id is ignored.
		switch(v.getId()){
		case R.id.reset_passwd_show:
			togglePasswordVisibility();
			break;
		case R.id.resetpasswd_submit:
			submitReset();
			break;
		case R.id.reset_passwd_show_phone:
			togglePhoneVisibility();
			break;
		}
	}
}
