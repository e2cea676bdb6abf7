/*
 * Collects a phone number and starts RegisterCodeTask with it, but only after the agreement flag
 * is set and the number passes both the empty check and EdogUtils.isPhoneNumber. The agreement
 * flag starts true. The icon toggles it, and the result from UserAgreementActivity sets it from
 * its readFlag extra. The confirm and loading dialog methods are package-visible and not called in
 * this file, so other classes in the package drive them. onDestroy dismisses whichever dialogs
 * exist.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.setting.UserAgreementActivity;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity {

	EditText phoneInput;

	private Button submitButton;
	
	ConfirmDialog noticeDialog;
	ConfirmDialog confirmDialog;
	
	private LoadingDialog loadingDialog;
	
	private ImageView agreeIcon;
	private TextView agreementLink;
	/**
	 * Starts true, so a first tap on submit goes straight to phone validation unless the user has
	 * tapped the icon to withdraw consent.
	 */
	private boolean agreed = true;//添加是否同意条款的标记
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		setTitleText(R.string.activity_title_account_register);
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
		phoneInput = (EditText)findViewById(R.id.register_edt_phone);
		
		submitButton = (Button)findViewById(R.id.register_next);
		submitButton.setOnClickListener(this);
		
		
		agreeIcon = (ImageView)findViewById(R.id.register_logo_agree);
		agreeIcon.setOnClickListener(this);
		agreementLink = (TextView)findViewById(R.id.register_logo_tip);
		agreementLink.setOnClickListener(this);
		
		onViewsReady();
	}
	
	private void submitPhone(){
		String phone = phoneInput.getText().toString();
		// Both checks are needed for whitespace-only input, for example "   ", which is not empty
		// raw but trims to "", so it gets the enter-phone toast instead of the format error.
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())){
			Toast.makeText(RegisterActivity.this, R.string.enter_phone, Toast.LENGTH_LONG).show();
		}else if(!EdogUtils.isPhoneNumber(phone.trim())){
			//输入手机号有误，请重新输入
			Toast.makeText(RegisterActivity.this, R.string.noticie_error_phone, Toast.LENGTH_LONG).show();
		}else {
			// Only the trimmed number reaches the task, so " 13800000000 " is sent without spaces,
			// while showConfirmDialog builds its text from the raw field content.
			new RegisterCodeTask(RegisterActivity.this).execute(phone.trim());
		}
	}
	
	private void showAgreementDialog(){
		noticeDialog = new ConfirmDialog(this, getString(R.string.dialog_button_confirm),
				getString(R.string.agreement_notice_content), new RegisterAgreementListener(this),
				2);
		noticeDialog.show();
	}
	
	/**
	 * Package-private and final; it is not called in this file, and the entered text is placed
	 * before the confirm_number_content string in the dialog body.
	 */
	final void showConfirmDialog(){
		confirmDialog = new ConfirmDialog(this, getString(R.string.dialog_title_confirm_number), 
				phoneInput.getText().toString() + getString(R.string.confirm_number_content),
				new PhoneConfirmListener(this), 0, 
				getString(R.string.dialog_button_confirm), getString(R.string.dialog_button_cancel));
		confirmDialog.show();
	}
	
	/**
	 * Each dialog is dismissed only if it was ever created; dismissLoadingDialog does its own null
	 * check.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(noticeDialog != null){
			noticeDialog.dismiss();
		}
		if(confirmDialog != null){
			confirmDialog.dismiss();
		}
		dismissLoadingDialog();
	}

	
	final void showLoadingDialog(){
		// The dialog is built lazily and reused across shows until dismissLoadingDialog clears it.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, getString(R.string.loading_content_commit),
					new LoadingCancelListener(this));
		}
		loadingDialog.show();
	}
	
	final void dismissLoadingDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			// Clearing the field makes a repeated dismiss, such as the one in onDestroy, do
			// nothing, and forces the next show to build a new dialog.
			loadingDialog = null;
		}
	}
	
	/**
	 * Flips the flag and swaps the icon in the same branch, so the drawable always matches the
	 * value of agreed.
	 */
	private void toggleAgreement(){
		if(agreed){
			agreed = false;
			agreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.disagree));
		}else{
			agreed = true;
			agreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.agree));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register_logo_agree:
			toggleAgreement();
			break;
		case R.id.register_logo_tip:
			// Request code 251 must match the check in onActivityResult, or the agreement result
			// is ignored.
			startActivityForResult(new Intent(this,UserAgreementActivity.class), 251);
			break;
		case R.id.register_next:
			// The event is logged before the agreement check, so taps that only open the notice
			// dialog are counted too.
			PageTracker.onEvent(this, R.string.action_register_get_code);
			if(!agreed){
				showAgreementDialog();
			}else{
				submitPhone();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with any other code, a non-OK result code or null data leaves agreed unchanged.
		if(resultCode == Activity.RESULT_OK && requestCode == 251 && data != null){
			// A missing readFlag extra defaults to false, which clears the agreement even on an OK
			// result.
			boolean read = data.getBooleanExtra("readFlag", false);
			if(read){
				agreed = true;
				agreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.agree));
			}else{
				agreed = false;
				agreeIcon.setImageDrawable(getResources().getDrawable(R.drawable.disagree));
			}
		}
	}
	
}
